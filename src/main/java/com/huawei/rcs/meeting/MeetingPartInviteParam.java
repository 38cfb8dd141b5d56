/*
 * Immutable invite request that groups a meeting id and a cookie with the invitees, read back only
 * inside the package.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * The participants to invite into a meeting.
 */
public class MeetingPartInviteParam implements Serializable {
	private static final long serialVersionUID = 8838681121152269347L;
	private String meetingId;
	private long cookie;
	/**
	 * The array is stored by reference and not copied; changes to its elements after construction
	 * show through getPartInviteArray.
	 */
	private MeetingPartInviteInfo[] partInviteArray;

	public MeetingPartInviteParam(String meetingId, long cookie,
			MeetingPartInviteInfo[] partInviteArray) {
		this.meetingId = meetingId;
		this.cookie = cookie;
		this.partInviteArray = partInviteArray;
	}

	protected String getMeetingId() {
		return meetingId;
	}

	protected long getCookie() {
		return cookie;
	}

	protected MeetingPartInviteInfo[] getPartInviteArray() {
		return partInviteArray;
	}
}
