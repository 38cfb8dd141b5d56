/*
 * Holds the settings for one meeting-list query: a result-field value, sort direction, page index
 * and size, whether invited meetings are included, and a list of conditions. Everything is set in
 * the constructor. The class has no setters, and its protected getters let code in this package or
 * in subclasses read the values back.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class ListMeetingFilter implements Serializable {
	private static final long serialVersionUID = -6845980563833182608L;
	/**
	 * Each value is a distinct power of two from 1 to 512, so OR-ing any set of them gives a
	 * unique int; for example START_TIME | SUBJECT | STATE = 1 + 2 + 16 = 19.
	 */
	public static final int MEETING_LIST_RESULT_FIELD_START_TIME = 1;
	public static final int MEETING_LIST_RESULT_FIELD_SUBJECT = 2;
	public static final int MEETING_LIST_RESULT_FIELD_MEETINGID = 4;
	public static final int MEETING_LIST_RESULT_FIELD_SUB_MEETINGID = 8;
	public static final int MEETING_LIST_RESULT_FIELD_STATE = 16;
	public static final int MEETING_LIST_RESULT_FIELD_LENGTH = 32;
	public static final int MEETING_LIST_RESULT_FIELD_TIMEZONE = 64;
	public static final int MEETING_LIST_RESULT_FIELD_SCHEDULER_NAME = 128;
	public static final int MEETING_LIST_RESULT_FIELD_MEDIA_TYPE = 256;
	public static final int MEETING_LIST_RESULT_FIELD_TOTAL_SIZE = 512;

	private int resultField;
	private boolean isAscend;
	private int pageIndex;
	private int pageSize;
	private boolean isIncludeInvitedMeeting; // Whether to include guest meetings:YES/NO

	private List<ListMeetingCondition> conditionList;

	/**
	 * Nothing is checked here. The argument order differs from the field order, with conditionList
	 * third. The caller's list reference is kept as is, so later changes to that list show through
	 * getConditionList, and a null list stays null.
	 */
	public ListMeetingFilter(int resultField, boolean isAscend, List<ListMeetingCondition> conditionList, int pageIndex,
			int pageSize, boolean isIncludeInvitedMeeting) {
		this.resultField = resultField;
		this.isAscend = isAscend;
		this.conditionList = conditionList;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.isIncludeInvitedMeeting = isIncludeInvitedMeeting;
	}

	protected int getResultField() {
		return resultField;
	}

	protected boolean isAscend() {
		return isAscend;
	}

	protected int getPageIndex() {
		return pageIndex;
	}

	protected int getPageSize() {
		return pageSize;
	}

	protected boolean isIncludeInvitedMeeting() {
		return isIncludeInvitedMeeting;
	}

	protected List<ListMeetingCondition> getConditionList() {
		return conditionList;
	}

}
