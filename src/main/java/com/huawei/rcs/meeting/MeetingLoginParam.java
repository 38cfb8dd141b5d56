/*
 * Immutable meeting-login request. Callers build it through the public constructor, and only code
 * in this package reads it back through the protected getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * What a meeting login sends.
 */
public class MeetingLoginParam implements Serializable {
	private static final long serialVersionUID = 645198181100374566L;
	private String meetingId;
	/**
	 * password and pinCode are separate Strings, stored as given; nothing checks that either one
	 * is set.
	 */
	private String password;
	private String pinCode;
	private String serverIP;
	private String userName;
	/**
	 * attendAudio and attendData are independent flags; both false is allowed, because nothing
	 * here checks the pair.
	 */
	private boolean attendAudio;
	private boolean attendData;
	private String language;
	/**
	 * A long chosen by the caller and stored as given; nothing in this class reads it or changes
	 * it.
	 */
	private long cookie;

	public MeetingLoginParam(String meetingId, String password, String pinCode, String serverIP,
			String userName, boolean attendAudio, boolean attendData, String language, long cookie) {
		this.meetingId = meetingId;
		this.password = password;
		this.pinCode = pinCode;
		this.serverIP = serverIP;
		this.userName = userName;
		this.attendAudio = attendAudio;
		this.attendData = attendData;
		this.language = language;
		this.cookie = cookie;
	}

	protected String getMeetingId() {
		return meetingId;
	}

	protected String getPassword() {
		return password;
	}

	protected String getPinCode() {
		return pinCode;
	}

	protected String getServerIP() {
		return serverIP;
	}

	protected String getUserName() {
		return userName;
	}

	protected boolean isAttendAudio() {
		return attendAudio;
	}

	protected boolean isAttendData() {
		return attendData;
	}

	protected String getLanguage() {
		return language;
	}

	protected long getCookie() {
		return cookie;
	}
}
