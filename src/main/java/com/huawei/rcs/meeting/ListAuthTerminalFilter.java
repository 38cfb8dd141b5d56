/*
 * Immutable query settings built through the public constructor; the getters are protected, so
 * only code in this package reads them back.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * Sort and paging of an authorised terminal list query.
 */
public class ListAuthTerminalFilter implements Serializable {
	private static final long serialVersionUID = 892723338049442008L;
	/**
	 * Raw int code of the field to sort by, with no range check.
	 */
	private int resultField;
	private boolean ascend;
	/**
	 * pageIndex and pageSize are stored as given; nothing here checks their sign or whether paging
	 * starts at 0 or 1.
	 */
	private int pageIndex;
	private int pageSize;

	public ListAuthTerminalFilter(int resultField, boolean ascend, int pageIndex, int pageSize) {
		this.resultField = resultField;
		this.ascend = ascend;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	protected int getResultField() {
		return resultField;
	}

	protected boolean isAscend() {
		return ascend;
	}

	protected int getPageIndex() {
		return pageIndex;
	}

	protected int getPageSize() {
		return pageSize;
	}
}
