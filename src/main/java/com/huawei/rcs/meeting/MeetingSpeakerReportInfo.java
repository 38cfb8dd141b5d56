/*
 * Read-only speaker report built inside the package; callers read it through public getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * Who speaks in a meeting: the participants by cookie and whether each speaks.
 */
public class MeetingSpeakerReportInfo implements Serializable {
	private static final long serialVersionUID = 2319724388333390735L;
	private String meetingId;
	/**
	 * count is stored separately from the two arrays, so nothing here ties it to cookies.length or
	 * isSpeak.length.
	 */
	private int count;
	private long[] cookies;
	/**
	 * Both arrays are stored by reference, so the getters hand out the same arrays, and writing
	 * into them changes this report.
	 */
	private boolean[] isSpeak;

	protected MeetingSpeakerReportInfo(String meetingId, int count, long[] cookies, boolean[] isSpeak) {
		this.meetingId = meetingId;
		this.count = count;
		this.cookies = cookies;
		this.isSpeak = isSpeak;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public int getCount() {
		return count;
	}

	public long[] getCookies() {
		return cookies;
	}

	public boolean[] getIsSpeak() {
		return isSpeak;
	}
}
