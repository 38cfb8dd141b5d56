/*
 * Decides whether cached contact data is stale by comparing two millisecond timestamp strings, and
 * supplies the current time in that same string form.
 */
package com.huawei.rcs.eab;

import android.util.Log;

public class EabUtils {
	public static final String TAG = "EAB_EabUtils";

	public static boolean isNeedFresh(String oldTimeStamp, String newTimeStamp) {
		Log.i(TAG, "isNeedFresh oldTimeStamp : " + oldTimeStamp);
		Log.i(TAG, "isNeedFresh newTimeStamp : " + newTimeStamp);
		// A missing timestamp on either side forces a refresh.
		if (oldTimeStamp == null || newTimeStamp == null) {
			return true;
		}
		long old = Long.valueOf(oldTimeStamp);
		long now = Long.valueOf(newTimeStamp);
		// One day in milliseconds; e.g. old 1000 and now 86401001 differ by 86400001, so a refresh
		// is needed.
		if (now - old > 24 * 60 * 60 * 1000) {
			Log.i(TAG, "isNeedFresh : true");
			return true;
		} else {
			Log.i(TAG, "isNeedFresh : false");
			return false;
		}
	}

	public static String getCurrentSysTime() {
		String time;
		time = String.valueOf(System.currentTimeMillis());
		return time;
	}
}
