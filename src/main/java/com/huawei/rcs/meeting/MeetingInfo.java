/*
 * Immutable meeting record: one constructor sets all twenty fields, and public getters read them.
 * The same type is used both for requests that are sent and for responses that are received.
 * Nothing checks which fields are set, so any String may be null and any number may be 0.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * A scheduled meeting: what scheduleMeeting and modifyMeeting send and the schedule and detail responses carry.
 */
public class MeetingInfo implements Serializable {
	private static final long serialVersionUID = 3741603982383516983L;
	/**
	 * length is a long with no unit or range check. startTime is a String, so its format is
	 * whatever the caller passes.
	 */
	private long length;
	private int timeZone;
	private int size;
	private int mediaType;
	private int encryptMode;
	private int meetingType;
	private boolean autoInvite;
	private boolean allowRecord;
	private boolean allowJoinBeforeHost;
	private String startTime;
	private String subject;
	private String hostName;
	/**
	 * templateId is an int stored as given; this class never looks up or checks the template.
	 */
	private int templateId;
	private String hostAccount;
	private String hostPhone;
	private String meetingId;
	private String mobileJoinUrl;
	private String language;
	/**
	 * Kept as an ordinary String field, so it goes out through getPassword and through Java
	 * serialization like every other field.
	 */
	private String password;
	/**
	 * Stored by reference: the caller's list is neither copied nor wrapped, so later edits to that
	 * list show through getAttendeeList.
	 */
	private List<Attendee> attendeeList;

	/**
	 * Twenty positional arguments, with runs of the same type; a swapped pair such as hostAccount
	 * and hostPhone compiles and stores each value in the other's field.
	 */
	public MeetingInfo(long length, int timeZone, int size, int mediaType, int encryptMode,
			int meetingType, boolean autoInvite, boolean allowRecord, boolean allowJoinBeforeHost,
			String startTime, String subject, String hostName, int templateId, String hostAccount,
			String hostPhone, String meetingId, String mobileJoinUrl, String language, String password,
			List<Attendee> attendeeList) {
		this.length = length;
		this.timeZone = timeZone;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.meetingType = meetingType;
		this.autoInvite = autoInvite;
		this.allowRecord = allowRecord;
		this.allowJoinBeforeHost = allowJoinBeforeHost;
		this.startTime = startTime;
		this.subject = subject;
		this.hostName = hostName;
		this.templateId = templateId;
		this.hostAccount = hostAccount;
		this.hostPhone = hostPhone;
		this.meetingId = meetingId;
		this.mobileJoinUrl = mobileJoinUrl;
		this.language = language;
		this.password = password;
		this.attendeeList = attendeeList;
	}

	public long getLength() {
		return length;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public int getSize() {
		return size;
	}

	public int getMediaType() {
		return mediaType;
	}

	public int getEncryptMode() {
		return encryptMode;
	}

	public int getMeetingType() {
		return meetingType;
	}

	public boolean isAutoInvite() {
		return autoInvite;
	}

	public boolean isAllowRecord() {
		return allowRecord;
	}

	public boolean isAllowJoinBeforeHost() {
		return allowJoinBeforeHost;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getSubject() {
		return subject;
	}

	public String getHostName() {
		return hostName;
	}

	public int getTemplateId() {
		return templateId;
	}

	public String getHostAccount() {
		return hostAccount;
	}

	public String getHostPhone() {
		return hostPhone;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getMobileJoinUrl() {
		return mobileJoinUrl;
	}

	public String getLanguage() {
		return language;
	}

	public String getPassword() {
		return password;
	}

	public List<Attendee> getAttendeeList() {
		return attendeeList;
	}
}
