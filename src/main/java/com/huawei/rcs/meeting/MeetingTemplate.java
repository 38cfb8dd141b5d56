/*
 * Immutable template record: one constructor sets all thirteen fields, and public getters read
 * them. The same type is both sent and received, and nothing checks which fields are set, so any
 * String may be null and any number may be 0.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * A meeting template: what createTemplate and modifyTemplate send and the template detail response carries.
 */
public class MeetingTemplate implements Serializable {
	private static final long serialVersionUID = 545363681616962640L;
	private int timeZone;
	private int size;
	private int mediaType;
	private int encryptMode;
	/**
	 * length is a long with no unit or range check. The int fields above it are raw codes stored
	 * as given.
	 */
	private long length;
	private boolean autoInvite;
	/**
	 * templateId is stored as given; nothing here checks whether the template exists.
	 */
	private int templateId;
	private String name;
	private String subject;
	private String language;
	private String hostName;
	/**
	 * Kept as an ordinary String field, so it is returned by getPassword and included in Java
	 * serialization like every other field.
	 */
	private String password;
	/**
	 * Stored by reference: the caller's list is neither copied nor wrapped, so later edits to it
	 * show through getAttendeeList.
	 */
	private List<Attendee> attendeeList;

	/**
	 * Thirteen positional arguments; runs of the same type, such as name, subject, language and
	 * hostName, can be swapped without a compile error.
	 */
	public MeetingTemplate(int timeZone, int size, int mediaType, int encryptMode, long length,
			boolean autoInvite, int templateId, String name, String subject, String language,
			String hostName, String password, List<Attendee> attendeeList) {
		this.timeZone = timeZone;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.length = length;
		this.autoInvite = autoInvite;
		this.templateId = templateId;
		this.name = name;
		this.subject = subject;
		this.language = language;
		this.hostName = hostName;
		this.password = password;
		this.attendeeList = attendeeList;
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

	public long getLength() {
		return length;
	}

	public boolean isAutoInvite() {
		return autoInvite;
	}

	public int getTemplateId() {
		return templateId;
	}

	public String getName() {
		return name;
	}

	public String getSubject() {
		return subject;
	}

	public String getLanguage() {
		return language;
	}

	public String getHostName() {
		return hostName;
	}

	public String getPassword() {
		return password;
	}

	public List<Attendee> getAttendeeList() {
		return attendeeList;
	}
}
