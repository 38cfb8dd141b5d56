/*
 * Read-only page of authorised terminals, built inside the package through the protected
 * constructor and given to callers, who read it through getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an authorised terminal list result.
 */
public class ListAuthTerminalResult implements Serializable {
	private static final long serialVersionUID = 5475270654777870840L;
	/**
	 * totalCount is passed in separately and not taken from terminalList.size(), so the two can
	 * differ.
	 */
	private int totalCount;
	private int pageIndex;
	private boolean ascend;
	private boolean locked;
	private boolean complete;
	private boolean bottom;
	/**
	 * Stored by reference and not copied, so getTerminalList returns the same list object the
	 * constructor received, and changes made through it show in this result.
	 */
	private List<ListAuthTerminalResultInfo> terminalList;

	protected ListAuthTerminalResult(int totalCount, int pageIndex, boolean ascend, boolean locked,
			boolean complete, boolean bottom, List<ListAuthTerminalResultInfo> terminalList) {
		this.totalCount = totalCount;
		this.pageIndex = pageIndex;
		this.ascend = ascend;
		this.locked = locked;
		this.complete = complete;
		this.bottom = bottom;
		this.terminalList = terminalList;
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

	public List<ListAuthTerminalResultInfo> getTerminalList() {
		return terminalList;
	}
}
