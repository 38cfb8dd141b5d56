/*
 * Stateless static helpers used across the app: connectivity checks on the active NetworkInfo,
 * package meta-data and version lookups, foreground and screen state, keyboard hiding, logcat
 * capture, and conversions between millisecond times, Calendars and text. The time helpers build a
 * new SimpleDateFormat on every call, which sidesteps that class's lack of thread safety, and use
 * the default locale and time zone. Parse failures become 0 or the current time instead of
 * exceptions, and the lookups that catch errors return empty strings.
 */
package cn.welravia.android.sipipc.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static helpers shared by the whole app: network state, time text, package data and small UI
 * chores. Time strings use the platform form yyyy-MM-dd HH:mm:ss.
 */
public class Toolkits {

	/**
	 * getMsFromTimeString and getTimeString share this pattern, so text from one parses back with
	 * the other, to whole seconds.
	 */
	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** Logcat goes here while debug logging is on. */
	private static final String LOGCAT_FILE = "/sdcard/DCIM/天眼/logcat.txt";

	/**
	 * True when an active network is connected, whatever its type.
	 */
	public static boolean isConnectionOn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which gives false.
		return info != null && info.isConnected();
	}

	public static boolean isDataConnectOn(Context context) {
		// Gives the same result as isConnectionOn; the network type is not checked.
		return isConnectionOn(context);
	}

	/**
	 * Like isConnectionOn; with showToast set, a missing connection is also told to the user.
	 */
	public static boolean isDataConnOpen(Context context, boolean showToast) {
		boolean on = isConnectionOn(context);
		if (!on && showToast) {
			Toast.makeText(context, "网络未打开,请联网后重试!", Toast.LENGTH_SHORT).show();
		}
		return on;
	}

	public static boolean isCurrWiFiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only TYPE_WIFI counts, so a connected mobile network returns false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * SSID of the Wi-Fi the phone is on, without the quotes Android adds; "" when there is none.
	 */
	public static String getCurrAP(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// The platform reports <unknown ssid> when it cannot read the name; that value and null
		// both become the empty string.
		if (ssid == null || ssid.equals("<unknown ssid>")) {
			return "";
		}
		// Every double quote is removed, not only the surrounding pair, so a name that contains
		// quotes comes back changed.
		return ssid.replace("\"", "");
	}

	/**
	 * The install channel, from the manifest meta-data "channelId" ("103" is the SMS-share
	 * channel). "" when the manifest has none.
	 */
	public static String getCurChannelId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// get is used rather than getString because the manifest stores a value of digits such
			// as 103 as a number, which String.valueOf then turns back into "103".
			if (ai.metaData != null && ai.metaData.get("channelId") != null) {
				return String.valueOf(ai.metaData.get("channelId"));
			}
		} catch (Exception e) {
			Log.e("Toolkits", "getCurChannelId: " + e.toString());
		}
		return "";
	}

	public static String getCurAppVerName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// A package without a versionName gives the empty string.
			return name == null ? "" : name;
		} catch (Exception e) {
			Log.e("Toolkits", "getCurAppVerName: " + e.toString());
			return "";
		}
	}

	/**
	 * True when this app's process is the one in the foreground.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> processes = am
				.getRunningAppProcesses();
		if (processes == null)
			return false;
		// Only a process named exactly like the package is matched; processes of the app with
		// other names are not checked.
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	/**
	 * Closes the input method (soft keyboard) of the activity's focused view.
	 */
	public static void closeIMS(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token to pass, so the method returns early.
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * While debug logging is on, the system log is also written to LOGCAT_FILE.
	 */
	public static void redirectLogcat() {
		if (!Log.dbgFlg) {
			return;
		}
		try {
			// Starts a separate logcat process that keeps writing with timestamps until it is
			// killed; each call starts another such process.
			Runtime.getRuntime().exec(
					new String[] { "logcat", "-v", "time", "-f", LOGCAT_FILE });
		} catch (IOException e) {
			Log.e("Toolkits", "redirectLogcat: " + e.toString());
		}
	}

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel for positive values: 10 dip at
		// density 1.5 gives 15 + 0.5 = 15.5, so 15; 11 dip gives 16.5 + 0.5 = 17.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Milliseconds of a yyyy-MM-dd HH:mm:ss string; 0 when it is null or does not parse.
	 */
	public static long getMsFromTimeString(String time) {
		try {
			// A null string makes parse throw, which lands in the catch; parse also accepts text
			// with extra characters after a valid prefix.
			return new SimpleDateFormat(TIME_PATTERN).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Calendar of a yyyy-MM-dd HH:mm:ss string; the current time when it does not parse.
	 */
	public static Calendar getCalFromTimeString(String time) {
		Calendar cal = Calendar.getInstance();
		long ms = getMsFromTimeString(time);
		// 0 doubles as the failure marker, so a time that parses exactly to the epoch also yields
		// the current time.
		if (ms != 0) {
			cal.setTimeInMillis(ms);
		}
		return cal;
	}

	public static String getTimeString(Calendar cal) {
		return new SimpleDateFormat(TIME_PATTERN).format(cal.getTime());
	}

	public static Calendar getDateOfToday() {
		return Calendar.getInstance();
	}

	/**
	 * The same moment one month before date; date itself is left as it is.
	 */
	public static Calendar getDateOfLastMonth(Calendar date) {
		Calendar cal = (Calendar) date.clone();
		// Calendar.add clamps the day: day 31 moved back into a 30-day month becomes day 30.
		cal.add(Calendar.MONTH, -1);
		return cal;
	}

	public static String msToDate(long ms) {
		// Formatted in the default time zone, as are msToTime and msToDateTime.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	public static String msToTime(long ms) {
		return new SimpleDateFormat("HH:mm").format(new Date(ms));
	}

	public static String msToDateTime(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}
}
