/*
 * Immutable login request for the management server. It is built through the public constructor
 * and read back only inside the package.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * What a login to the meeting management server sends.
 */
public class MeetingManageLoginParam implements Serializable {
	private static final long serialVersionUID = 5315389816265151663L;
	private String userName;
	private String password;
	private String serverIP;
	/**
	 * A long chosen by the caller and stored unchanged; no other field depends on it.
	 */
	private long cookie;

	public MeetingManageLoginParam(String userName, String password, String serverIP, long cookie) {
		this.userName = userName;
		this.password = password;
		this.serverIP = serverIP;
		this.cookie = cookie;
	}

	protected String getUserName() {
		return userName;
	}

	protected String getPassword() {
		return password;
	}

	protected String getServerIP() {
		return serverIP;
	}

	protected long getCookie() {
		return cookie;
	}
}
