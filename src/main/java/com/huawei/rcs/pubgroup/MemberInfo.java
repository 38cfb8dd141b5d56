package com.huawei.rcs.pubgroup;

import java.io.Serializable;

/**
 * Serializable holder for one group member. Its setters are protected, so only this package fills
 * it, for example from mapping table rows.
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = -5157661168093463182L;
	private String uri = null; // uri of the member
	private boolean isOwner = false; // whether is group owner or not
	private int status = 0; // group member status

	protected void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	protected void setIsOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public boolean getIsOwner() {
		return isOwner;
	}

	protected void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

}
