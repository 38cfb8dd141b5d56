/*
 * Describes one entry in a meeting list: ids, subject, scheduler, start time, access number and
 * several numeric attributes. Getters are public but setters and the full constructor are
 * protected. Code outside this package and its subclasses can therefore read entries and create
 * empty ones, but cannot fill or change their fields.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListMeetingResultInfo implements Serializable {
	private static final long serialVersionUID = 6521150261673688218L;
	private String meetingId;
	private int subMeetingId;
	private String subject;
	private String schedulerName;
	private String startTime;
	private String accessNumber;
	private int timeZone;
	/**
	 * length is the only long field. getLength and setLength keep it as a long, so values above
	 * the int range are preserved.
	 */
	private long length;
	private int size;
	private int mediaType;
	private int state;

	/**
	 * Leaves every field at its default until the protected setters fill them in: null for the
	 * five strings, 0 for the five ints and 0L for length.
	 */
	public ListMeetingResultInfo() {
	}

	/**
	 * Fills all eleven fields at once. Several neighbouring parameters are int, such as size,
	 * mediaType and state, so passing them in the wrong order still compiles. The parameter
	 * accessNuNumber is stored in accessNumber.
	 */
	protected ListMeetingResultInfo(String meetingId, int subMeetingId, String subject, String schedulerName,
			String startTime, String accessNuNumber, int timeZone, long length, int size, int mediaType, int state) {
		this.meetingId = meetingId;
		this.subMeetingId = subMeetingId;
		this.subject = subject;
		this.schedulerName = schedulerName;
		this.startTime = startTime;
		this.accessNumber = accessNuNumber;
		this.timeZone = timeZone;
		this.length = length;
		this.size = size;
		this.mediaType = mediaType;
		this.state = state;
	}

	public int getTimeZone() {
		return timeZone;
	}

	protected void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public int getSize() {
		return size;
	}

	protected void setSize(int size) {
		this.size = size;
	}

	public int getMediaType() {
		return mediaType;
	}

	protected void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getState() {
		return state;
	}

	protected void setState(int state) {
		this.state = state;
	}

	public long getLength() {
		return length;
	}

	protected void setLength(long length) {
		this.length = length;
	}

	public String getSubject() {
		return subject;
	}

	protected void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSchedulerName() {
		return schedulerName;
	}

	protected void setSchedulerName(String schedulerName) {
		this.schedulerName = schedulerName;
	}

	public String getStartTime() {
		return startTime;
	}

	protected void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getMeetingId() {
		return meetingId;
	}

	protected void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	/**
	 * The argument is named accessNuNumber, but it is written to the accessNumber field that
	 * getAccessNumber returns.
	 */
	protected void setAccessNumber(String accessNuNumber) {
		this.accessNumber = accessNuNumber;
	}

	public int getSubMeetingId() {
		return subMeetingId;
	}

	protected void setSubMeetingId(int subMeetingId) {
		this.subMeetingId = subMeetingId;
	}
}
