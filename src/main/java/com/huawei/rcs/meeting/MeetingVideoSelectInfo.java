/*
 * Immutable selection for one screen, built by callers and read back only inside the package.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * The video selected for one screen.
 */
public class MeetingVideoSelectInfo implements Serializable {
	private static final long serialVersionUID = 557380681191578132L;
	/**
	 * Boolean flag stored as given; its getter is named getSelectByScreen instead of
	 * isSelectByScreen, so look it up by that name.
	 */
	private boolean selectByScreen;
	private int switchTime;
	private String dstScreenCallId;
	/**
	 * The array is stored by reference and not copied; a null array stays null.
	 */
	private MeetingSubInPicInfo[] subInPicInfoArray;

	public MeetingVideoSelectInfo(boolean selectByScreen, int switchTime, String dstScreenCallId,
			MeetingSubInPicInfo[] subInPicInfoArray) {
		this.selectByScreen = selectByScreen;
		this.switchTime = switchTime;
		this.dstScreenCallId = dstScreenCallId;
		this.subInPicInfoArray = subInPicInfoArray;
	}

	protected boolean getSelectByScreen() {
		return selectByScreen;
	}

	protected int getSwitchTime() {
		return switchTime;
	}

	protected String getDstScreenCallId() {
		return dstScreenCallId;
	}

	protected MeetingSubInPicInfo[] getSubInPicInfoArray() {
		return subInPicInfoArray;
	}
}
