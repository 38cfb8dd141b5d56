/*
 * Wraps an array of per-screen selections in one immutable request, read back only inside the
 * package.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * The videos to select for the screens.
 */
public class MeetingVideoSelectParam implements Serializable {
	private static final long serialVersionUID = 5500666402170143951L;
	/**
	 * Stored by reference; changes to the array after construction show through
	 * getVideoSelectInfoArray.
	 */
	private MeetingVideoSelectInfo[] videoSelectInfoArray;

	public MeetingVideoSelectParam(MeetingVideoSelectInfo[] videoSelectInfoArray) {
		this.videoSelectInfoArray = videoSelectInfoArray;
	}

	protected MeetingVideoSelectInfo[] getVideoSelectInfoArray() {
		return videoSelectInfoArray;
	}
}
