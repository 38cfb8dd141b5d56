/*
 * Read-only page of meetings, built inside the package through the protected constructor and read
 * by callers through public getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a meeting list result.
 */
public class ListMeetingResult implements Serializable {
	private static final long serialVersionUID = 968196408185819179L;
	/**
	 * totalCount is supplied on its own and not taken from the list size, so it can differ from
	 * getMeetingList().size().
	 */
	private int totalCount;
	private int pageIndex;
	private boolean ascend;
	private boolean locked;
	private boolean complete;
	private boolean bottom;
	/**
	 * Stored by reference and not copied, so getMeetingList returns the constructor's list object,
	 * and changes made through it show in this result.
	 */
	private List<ListMeetingResultInfo> meetingList;

	protected ListMeetingResult(int totalCount, int pageIndex, boolean ascend, boolean locked,
			boolean complete, boolean bottom, List<ListMeetingResultInfo> meetingList) {
		this.totalCount = totalCount;
		this.pageIndex = pageIndex;
		this.ascend = ascend;
		this.locked = locked;
		this.complete = complete;
		this.bottom = bottom;
		this.meetingList = meetingList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public boolean isAscend() {
		return ascend;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isBottom() {
		return bottom;
	}

	public List<ListMeetingResultInfo> getMeetingList() {
		return meetingList;
	}
}
