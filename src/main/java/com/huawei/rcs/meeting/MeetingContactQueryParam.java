/*
 * Bundles the inputs of a contact query tied to one meeting. These are the meeting id and cookie,
 * a keyword, the field to search, the field to sort by, a sort order, and a start index with a
 * return count. All values are fixed at construction and read back through protected getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingContactQueryParam implements Serializable {
	private static final long serialVersionUID = -2922756480704789062L;
	/**
	 * sortOrder is a plain int, so nothing limits it to ASC (0) or DESC (1); the constructor
	 * stores whatever value is passed.
	 */
	public static final int MEETING_CONTACT_SORTODER_ASC = 0;

	public static final int MEETING_CONTACT_SORTODER_DESC = 1;

	private String meetingId;
	private long cookie;
	private String keyword;
	private String queryField;
	private String sortField;
	private int sortOrder;
	private int startIndex;
	private int returnCount;

	/**
	 * No range or null checks are made. A negative startIndex, a zero returnCount or a null
	 * keyword is kept exactly as given.
	 */
	public MeetingContactQueryParam(String meetingId, long cookie,
			String keyword, String queryField, String sortField, int sortOrder,
			int startIndex, int returnCount) {
		this.meetingId = meetingId;
		this.cookie = cookie;
		this.keyword = keyword;
		this.queryField = queryField;
		this.sortField = sortField;
		this.sortOrder = sortOrder;
		this.startIndex = startIndex;
		this.returnCount = returnCount;
	}

	protected String getMeetingId() {
		return meetingId;
	}

	protected long getCookie() {
		return cookie;
	}

	protected String getKeyword() {
		return keyword;
	}

	protected String getQueryField() {
		return queryField;
	}

	protected String getSortField() {
		return sortField;
	}

	protected int getSortOrder() {
		return sortOrder;
	}

	protected int getStartIndex() {
		return startIndex;
	}

	protected int getReturnCount() {
		return returnCount;
	}
}
