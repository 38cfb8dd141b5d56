/*
 * Measures how many bytes this app's uid sends and receives on WiFi and on mobile, and for how
 * long. It reads TrafficStats at the start and end of each connection interval. A mark call
 * snapshots the counters and the clock into the static last* fields. The matching record call adds
 * the positive differences to trafficBytes and the elapsed time to the time totals, then takes a
 * new snapshot. startMonitoring clears the totals, opens an interval for the current network and
 * registers ConnectionChangeReceiver. stopMonitoring closes the interval, unregisters the receiver
 * and passes the totals to saveTraffic. Every total is static and shared by all instances, and the
 * start and stop calls go through MyApplication.mTrafficAmount.
 */
package cn.welravia.android.sipipc.secure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.common.ConnectionChangeReceiver;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

/**
 * 流量统计功能类
 */
public class TrafficMonitor {

	/** 应用的uid */
	private int appUid;
	private String logTag = "Traffic";
	/** 移动网络连接总时间(毫秒) */
	static long mobileTimeMillis = 0; // -> 在网络变为非移动网络时，该值累加最后一次移动网络连接将持续的时间
	/** WiFi网络连接总时间(毫秒) */
	static long wifiTimeMillis = 0; // -> 在网络变为非WiFi网络时，该值累加最后一次WiFi连接将持续的时间
	/** 累计的收发流量，下标见TrafficIndex */
	static long[] trafficBytes = new long[6];
	static long lastMobileTimeMillis = 0L;
	static long lastWifiTimeMillis = 0L;
	static long[] lastTrafficBytes = new long[6];// 记录最近一次3g或wifi状态的收发包大小。

	/**
	 * Static so that only one receiver is ever registered. The null check in startMonitoring
	 * prevents a second registration, and stopMonitoring resets it so a later start registers
	 * again.
	 */
	private static BroadcastReceiver trafficReceiver = null;

	Context appContext;

	/**
	 * 构造器
	 */
	public TrafficMonitor(Context calls) {
		// Registration and unregistration both use appContext. The instance that stops monitoring
		// must therefore hold the same context as the one that started it, or unregisterReceiver
		// throws IllegalArgumentException.
		this.appContext = calls;
		this.appUid = calls.getApplicationInfo().uid;
	}


	/**
	 * 开始监听
	 */
	public void startMonitoring(Context context) {
		// Only the totals are cleared here; the last* snapshots survive, and the mark calls below
		// replace them.
		mobileTimeMillis = 0;
		wifiTimeMillis = 0;
		for (int i = 0; i < trafficBytes.length; i++)
			trafficBytes[i] = 0;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// 当前网络为WiFi
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			Log.d(logTag, "wifi开始");
			MyApplication.mTrafficAmount.markWifiStart();
		}
		// 当前网络为3G
		else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			Log.d(logTag, "3g开始");
			MyApplication.mTrafficAmount.markMobileStart();
		}
		// Network changes close and open the intervals from here on, until stopMonitoring.
		if (trafficReceiver == null) {
			trafficReceiver = new ConnectionChangeReceiver();
			appContext.registerReceiver(trafficReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * 结束监听
	 */
	public void stopMonitoring(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// 当前网络为WiFi
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			Log.d(logTag, "wifi结束");
			MyApplication.mTrafficAmount.recordWifiEnd();
		}
		// 当前网络为3G
		else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			Log.d(logTag, "3g结束");
			MyApplication.mTrafficAmount.recordMobileEnd();
		}
		if (trafficReceiver != null) {
			appContext.unregisterReceiver(trafficReceiver);
			trafficReceiver = null;
		}
		// 统计流量
		saveTraffic(context);
	}

	/**
	 * WiFi网络开始
	 */
	public void markWifiStart() {
		// 获取当前流量数据
		long currentTotalRxBytes = TrafficStats.getUidRxBytes(this.appUid);
		long currentTotalTxBytes = TrafficStats.getUidTxBytes(this.appUid);
		long currentTimeMillis = System.currentTimeMillis();

		// TrafficStats returns a negative value when per-uid stats are unsupported. The method
		// then returns without taking a snapshot or changing OLDCONNTYPE.
		if (currentTotalRxBytes < 0 || currentTotalTxBytes < 0)
			return;

		// 保存当前时间和流量数据: 以供连接断开时再此读取
		lastWifiTimeMillis = currentTimeMillis;
		lastTrafficBytes[TrafficIndex.wifiRx] = currentTotalRxBytes;
		lastTrafficBytes[TrafficIndex.wifiTx] = currentTotalTxBytes;

		// OLDCONNTYPE records which network has an open interval: 1 for WiFi, 0 for mobile, and
		// DEFAULTTYPE once it is closed.
		ConnectionChangeReceiver.OLDCONNTYPE = 1;
	}

	/**
	 * WiFi网络结束
	 */
	public void recordWifiEnd() {

		// 获取当前流量数据
		long currentTotalRxBytes = TrafficStats.getUidRxBytes(this.appUid);
		long currentTotalTxBytes = TrafficStats.getUidTxBytes(this.appUid);
		long currentTimeMillis = System.currentTimeMillis();

		if (currentTotalRxBytes < 0 || currentTotalTxBytes < 0)
			return;

		long diffWifiRxBytes = 0;
		long diffWifiTxBytes = 0;

		String str = "this time：";
		boolean bRecordTerminal = false; // 若已记录流量统计，则本次结束时记录时长

		// ===================================================================
		if (lastTrafficBytes[TrafficIndex.wifiRx] != 0) {
			diffWifiRxBytes = currentTotalRxBytes - lastTrafficBytes[TrafficIndex.wifiRx];
			if (diffWifiRxBytes > 0) {
				trafficBytes[TrafficIndex.wifiRx] += diffWifiRxBytes;
				str += "WIFI_download traffic=" + diffWifiRxBytes + "B; ";
				bRecordTerminal = true;
			}
		}

		if (lastTrafficBytes[TrafficIndex.wifiTx] != 0) {
			diffWifiTxBytes = currentTotalTxBytes - lastTrafficBytes[TrafficIndex.wifiTx];
			if (diffWifiTxBytes > 0) {
				trafficBytes[TrafficIndex.wifiTx] += diffWifiTxBytes;
				str += "WIFI_upload traffic=" + diffWifiTxBytes + "B; ";

				bRecordTerminal = true;
			}
		}
		// ===================================================================
		long durations = 0;
		// Time counts only when some bytes were counted, so an interval with no traffic adds no
		// WiFi time. For example, 90,000 ms since the snapshot adds 90,000 ms and logs
		// "during=90s".
		if (bRecordTerminal) {
			if (lastWifiTimeMillis != 0) {
				durations = currentTimeMillis - lastWifiTimeMillis;
				if (durations > 0) {
					wifiTimeMillis += durations;
				}
				str += "during=" + durations / 1000 + "s; ";
			}
		}
		// ===================================================================
		// 流量统计调试结果
		Log.v(logTag, str);
		// ===================================================================

		// 保存当前时间和流量数据: 以供连接断开时再此读取
		lastWifiTimeMillis = currentTimeMillis;
		lastTrafficBytes[TrafficIndex.wifiRx] = currentTotalRxBytes;
		lastTrafficBytes[TrafficIndex.wifiTx] = currentTotalTxBytes;

		ConnectionChangeReceiver.OLDCONNTYPE = ConnectionChangeReceiver.DEFAULTTYPE;
	}

	/**
	 * 移动网络开始
	 */
	public void markMobileStart() {
		// 获取当前流量数据
		long currentTotalRxBytes = TrafficStats.getUidRxBytes(this.appUid);
		long currentTotalTxBytes = TrafficStats.getUidTxBytes(this.appUid);
		long currentTimeMillis = System.currentTimeMillis();

		if (currentTotalRxBytes < 0 || currentTotalTxBytes < 0)
			return;

		// 保存当前时间和流量数据: 以供连接断开时再此读取
		lastMobileTimeMillis = currentTimeMillis;
		lastTrafficBytes[TrafficIndex.mobileRx] = currentTotalRxBytes;
		lastTrafficBytes[TrafficIndex.mobileTx] = currentTotalTxBytes;

		ConnectionChangeReceiver.OLDCONNTYPE = 0;
	}

	/**
	 * 移动网络结束
	 */
	public void recordMobileEnd() {
		// 获取当前流量数据
		long currentTotalRxBytes = TrafficStats.getUidRxBytes(this.appUid);
		long currentTotalTxBytes = TrafficStats.getUidTxBytes(this.appUid);
		long currentTimeMillis = System.currentTimeMillis();

		if (currentTotalRxBytes < 0 || currentTotalTxBytes < 0)
			return;

		long diffRxBytes = 0;
		long diffTxBytes = 0;

		String str = "this time：";
		boolean bRecordTerminal = false; // 若已记录流量统计，则本次结束时记录时长

		// ===================================================================
		if (lastTrafficBytes[TrafficIndex.mobileRx] != 0) {
			diffRxBytes = currentTotalRxBytes - lastTrafficBytes[TrafficIndex.mobileRx];
			if (diffRxBytes > 0) {
				trafficBytes[TrafficIndex.mobileRx] += diffRxBytes;
				str += "3G_download traffic=" + diffRxBytes + "B; ";
				bRecordTerminal = true;
			}
		}

		if (lastTrafficBytes[TrafficIndex.mobileTx] != 0) {
			diffTxBytes = currentTotalTxBytes - lastTrafficBytes[TrafficIndex.mobileTx];
			if (diffTxBytes > 0) {
				trafficBytes[TrafficIndex.mobileTx] += diffTxBytes;
				str += "3G_upload traffic=" + diffTxBytes + "B; ";
				bRecordTerminal = true;
			}
		}
		// 仅累加正的耗时，日志中照实记录
		long durations = 0;
		if (bRecordTerminal) {
			if (lastMobileTimeMillis != 0) {
				durations = currentTimeMillis - lastMobileTimeMillis;
				if (durations > 0) {
					mobileTimeMillis += durations;
				}

				str += "during=" + durations / 1000 + "s; ";
			}
		}
		// ===================================================================
		// 流量统计调试结果
		Log.v(logTag, str);
		// ===================================================================

		// 保存当前时间和流量数据: 以供连接断开时再此读取
		lastMobileTimeMillis = currentTimeMillis;
		lastTrafficBytes[TrafficIndex.mobileRx] = currentTotalRxBytes;
		lastTrafficBytes[TrafficIndex.mobileTx] = currentTotalTxBytes;

		ConnectionChangeReceiver.OLDCONNTYPE = ConnectionChangeReceiver.DEFAULTTYPE;
	}

	/**
	 * 按因子四舍五入取商，结果为0时返回1.
	 * 
	 * @param total 被除数
	 * @param factor 因子
	 * @return 取整后的商
	 */
	private long roundToSeconds(long total, long factor) {
		// Rounds half up, and a result of 0 becomes 1. For example, 1,499 ms with factor 1000
		// gives 1 rem 499 (998 < 1000) and returns 1, while 1,500 returns 2. With factor 1 the
		// remainder is always 0, so the input comes back unchanged unless it is 0.
		long value = total / factor;
		if (total % factor * 2 >= factor) {
			value++;
		}
		if (value == 0) {
			value = 1;
		}
		return value;
	}

	/**
	 * 将读取的流量信息填充入库
	 */
	private void saveTraffic(Context context) {

		roundToSeconds(mobileTimeMillis, 1000);
		roundToSeconds(wifiTimeMillis, 1000);

		// With factor 1 these are the raw byte totals, except that a zero total becomes 1. The
		// checks below keep such a 1 out by testing the real totals.
		long mobileAvgTxBytes = roundToSeconds(trafficBytes[TrafficIndex.mobileTx], 1);
		long mobileAvgRxBytes = roundToSeconds(trafficBytes[TrafficIndex.mobileRx], 1);
		long wifiAvgTxBytes = roundToSeconds(trafficBytes[TrafficIndex.wifiTx], 1);
		long wifiAvgRxBytes = roundToSeconds(trafficBytes[TrafficIndex.wifiRx], 1);
		// A network's bytes count only if time was recorded for it, which the record calls do only
		// when bytes moved after a start snapshot.
		long mobileAvg = 0;
		long wifiAvg = 0;

		// 移动网络流量合计
		if (mobileTimeMillis > 0) {
			if (trafficBytes[TrafficIndex.mobileTx] > 0) {
				mobileAvg += mobileAvgTxBytes;
			}
			if (trafficBytes[TrafficIndex.mobileRx] > 0) {
				mobileAvg += mobileAvgRxBytes;
			}
		}

		// WiFi网络流量合计
		if (wifiTimeMillis > 0) {
			if (trafficBytes[TrafficIndex.wifiTx] > 0) {
				wifiAvg += wifiAvgTxBytes;
			}
			if (trafficBytes[TrafficIndex.wifiRx] > 0) {
				wifiAvg += wifiAvgRxBytes;
			}

		} 

		// 保存WiFi流量
		if (wifiAvg > 0) {
			// Only a positive sum is handed to SettingActivity; the log then reads back its stored
			// WiFi total.
			SettingActivity.addWifiTraffic(appContext,wifiAvg);
			Log.d(logTag, "wifi流量入库： "+wifiAvg+"B; "+" 总量："+SettingActivity.getWifiTraffic(appContext)+"B");
		}

		// 保存移动网络流量
		if (mobileAvg > 0) {
			SettingActivity.add3gTraffic(appContext,mobileAvg);
			Log.d(logTag, "3g流量入库： "+mobileAvg+"B; "+" 总量："+SettingActivity.get3gTraffic(appContext)+"B");

		}

		// 清除临时存储数据
		mobileTimeMillis = 0;
		// Clearing the totals means a second stop with no new traffic saves nothing more; the
		// last* snapshots are kept.
		wifiTimeMillis = 0;
		for (int i = 0; i < trafficBytes.length; i++)
			trafficBytes[i] = 0;

	}

}
