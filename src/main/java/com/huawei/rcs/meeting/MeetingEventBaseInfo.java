/*
 * Immutable header that meeting control responses share, built inside the package and read by
 * callers through getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * What every meeting control response carries: the meeting, the cookie of the request and its result.
 */
public class MeetingEventBaseInfo implements Serializable {
	private static final long serialVersionUID = 3956957380441106266L;
	private String meetingId;
	/**
	 * Returns the cookie value given with the request, so a caller can match this response to the
	 * request it made.
	 */
	private long cookie;
	/**
	 * cmdResult and resultCode are two separate int codes, stored as given with no mapping here.
	 */
	private int cmdResult;
	private int resultCode;

	protected MeetingEventBaseInfo(String meetingId, long cookie, int cmdResult, int resultCode) {
		this.meetingId = meetingId;
		this.cookie = cookie;
		this.cmdResult = cmdResult;
		this.resultCode = resultCode;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public long getCookie() {
		return cookie;
	}

	public int getCmdResult() {
		return cmdResult;
	}

	public int getResultCode() {
		return resultCode;
	}
}
