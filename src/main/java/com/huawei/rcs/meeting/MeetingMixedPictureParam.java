/*
 * Immutable layout request built by callers and read back only inside the package through
 * protected getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * The layout of a mixed video picture.
 */
public class MeetingMixedPictureParam implements Serializable {
	private static final long serialVersionUID = 5477197318101497525L;
	/**
	 * imageType, switchMode and switchTime are raw ints kept as given, with no range check.
	 */
	private int imageType;
	private int switchMode;
	private int switchTime;
	/**
	 * The array is stored by reference, so an element changed after construction shows through
	 * getSubInPicInfoArray; a null array is stored as null.
	 */
	private MeetingSubInPicInfo[] subInPicInfoArray;

	public MeetingMixedPictureParam(int imageType, int switchMode, int switchTime,
			MeetingSubInPicInfo[] subInPicInfoArray) {
		this.imageType = imageType;
		this.switchMode = switchMode;
		this.switchTime = switchTime;
		this.subInPicInfoArray = subInPicInfoArray;
	}

	protected int getImageType() {
		return imageType;
	}

	protected int getSwitchMode() {
		return switchMode;
	}

	protected int getSwitchTime() {
		return switchTime;
	}

	protected MeetingSubInPicInfo[] getSubInPicInfoArray() {
		return subInPicInfoArray;
	}
}
