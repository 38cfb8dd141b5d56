/*
 * Immutable description of one sub-picture, built by callers and read back only inside the
 * package.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One sub-picture of a mixed picture and the calls shown in it.
 */
public class MeetingSubInPicInfo implements Serializable {
	private static final long serialVersionUID = 670576685538020777L;
	private int type;
	private String currentDispSubCallId;
	/**
	 * The array is stored by reference; changes to its elements after construction show through
	 * getSubCallIdArray.
	 */
	private String[] subCallIdArray;
	/**
	 * index is a raw int kept as given, with no bounds check against any picture layout.
	 */
	private int index;

	public MeetingSubInPicInfo(int type, String currentDispSubCallId, String[] subCallIdArray,
			int index) {
		this.type = type;
		this.currentDispSubCallId = currentDispSubCallId;
		this.subCallIdArray = subCallIdArray;
		this.index = index;
	}

	protected int getType() {
		return type;
	}

	protected String getCurrentDispSubCallId() {
		return currentDispSubCallId;
	}

	protected String[] getSubCallIdArray() {
		return subCallIdArray;
	}

	protected int getIndex() {
		return index;
	}
}
