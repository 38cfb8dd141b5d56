/*
 * Named index constants for received and sent counts over WiFi and mobile, used in place of bare
 * numbers.
 */
package cn.welravia.android.sipipc.secure;

/**
 * Slots of TrafficMonitor's traffic arrays (long[6]); the last two slots are not used.
 */
public class TrafficIndex {

	public static final int wifiRx = 0;
	public static final int wifiTx = 1;
	public static final int mobileRx = 2;
	public static final int mobileTx = 3;
}
