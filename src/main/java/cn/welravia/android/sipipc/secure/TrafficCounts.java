/*
 * Plain holder of WiFi and mobile byte counts, a sample count and an update time.
 */
package cn.welravia.android.sipipc.secure;

public class TrafficCounts {

	public long wifiRxBytes;// 收
	public long wifiTxBytes;// 发

	public long mobileRxBytes;
	public long mobileTxBytes;

	/** 样本数 */
	public long sampleCount;

	public long lastUpdateTime;

}
