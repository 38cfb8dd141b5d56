/*
 * Writes debug and error messages to the Android log under the tag SNS, gated by one static
 * enabled switch that starts as true.
 */
package cn.welravia.android.data189.social.share.support;

import android.util.Log;

public class SnsLog {
	private static boolean enabled = true;
	private static String tag = "SNS";
	
	public static void debug(String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}
	
	public static void error(String message) {
		if (enabled) {
			Log.e(tag, message);
		}
	}
}
