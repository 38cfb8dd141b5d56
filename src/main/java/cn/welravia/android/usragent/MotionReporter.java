/*
 * Tracks usage sessions bounded by app start, screen on and screen off, and reports each finished
 * session. start first sends the previous session stored in AddressStore, then starts the shared
 * ActionAgent.store tracker, saves a new start time and registers one ScreenReceiver. stop saves
 * the stop time and network type, stops the tracker and unregisters the receiver. ScreenReceiver
 * reuses formatTime, getNetworkType2 and sendStartReport to close and report sessions at
 * screen-off.
 */
package cn.welravia.android.usragent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

final class MotionReporter {

	public static String startTime;
	private static BroadcastReceiver screenReceiver = null;
	private static AddressStore.ReportCallback reportCallback = new MotionReportCallback();

	/**
	 * sendStartReport must run before saveStartTime below, because the report reads the stored
	 * start time of the earlier session; reversing the order would report a session that starts
	 * now.
	 */
	static void start(Context context) {
		Logger2.verbose("registerReceiver", "MotionReport start.");
		
		// 开启之后先发送上次的运行报告
		sendStartReport(context);
		
		// 开始本次的监听
		if (ActionAgent.store == null) {
			ActionAgent.store = new MotionTracker(context);
		}
		ActionAgent.store.startTracking(context);

		startTime = formatTime(System.currentTimeMillis());
		AddressStore.saveStartTime(context, startTime);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
		localIntentFilter.addAction("android.intent.action.SCREEN_ON");
		Logger2.verbose("registerReceiver", "mScrnEventReceiver=" + screenReceiver);
		// The receiver is registered only while screenReceiver is null, and stop clears it, so
		// repeated start calls never register a second receiver.
		if (screenReceiver == null) {
			screenReceiver = new ScreenReceiver();
			Logger2.verbose("registerReceiver", "registerReceiver:  context="
					+ context);
			context.registerReceiver(screenReceiver, localIntentFilter);
		}
	}

	static void stop(Context context) {
		Logger2.verbose("registerReceiver", "MotionReport stop    ");
		AddressStore.saveStopTime(context, formatTime(System.currentTimeMillis()));
		AddressStore.saveNetworkType(context, getNetworkType2(context));
		if (ActionAgent.store != null) {
			ActionAgent.store.stopTracking(context);
		}
		if (screenReceiver != null) {
			Logger2.verbose("registerReceiver", "unregisterReceiver:  context=" + context);
			context.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		Logger2.verbose("append3: MotionReport stop ok");
	}

	/**
	 * A time of zero gives "-"; any other value is formatted in local time as "yyyy-MM-dd
	 * HH:mm:ss".
	 */
	static String formatTime(long time) {
		if (time != 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(new Timestamp(time));
		}
		return "-";
	}
	
	/**
	 * Returns "2" for no usable network, for Wi-Fi, or for any other connected type. Returns "1"
	 * for UMTS, HSDPA, EVDO_0 and EVDO_A, and "0" for GPRS, EDGE, CDMA and every other mobile
	 * subtype.
	 */
	static String getNetworkType2(Context context) {
		// 通过context获得数据业务连接管理器
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// 获取连接的网络信息
		NetworkInfo net = conn.getActiveNetworkInfo();
		// The starting value "2" also covers a network that is available but not connected.
		String networkType2 = "2";
		if (net == null || !net.isAvailable()) {
			networkType2 = "2";
		} else {
			// 判断手机是使用wifi还是使用2G/3G网络
			int netTypeInt = net.getType();
			if (netTypeInt == ConnectivityManager.TYPE_WIFI
					&& net.isConnected()) {
				networkType2 = "2";
			} else if (netTypeInt == ConnectivityManager.TYPE_MOBILE
					&& net.isConnected()) {
				TelephonyManager tem = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				switch (tem.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				    networkType2 = "0";
				    break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				    networkType2 = "1";
				    break;
				default:
					networkType2 = "0";
					break;
				}
			} else {
				networkType2 = "2";
			}
		}
		return networkType2;
	}
	
	/**
	 * Builds a JSON report from the stored session fields and posts it with the shared
	 * MotionReportCallback. It returns without posting when projectid is missing or any stored
	 * field is empty.
	 */
	static void sendStartReport(Context context) {
		Logger2.verbose("motionreport  sendreport!");
		try {
			String projectid = AddressStore.getProjectId(context);
			DeviceUuid deviceUuid = new DeviceUuid(context);
			String termid = deviceUuid.getDeviceUuid();
			String starttime = AddressStore.getStartTime(context);
			String stoptime = AddressStore.getStopTime(context);
			String nettype = AddressStore.getNetworkType(context);
			
			if (projectid == null || projectid.equals("")) {
				Log.e("MotionReport", "发送启动报告失败! 请检查manifest文件的projectId配置!");
				Logger2.error("MotionReport", "发送启动报告失败! 请检查manifest文件的projectId配置!");
				return;
			}
			// A null from any of these getters throws here and ends in the catch below, so nothing
			// is sent.
			if (starttime.equals("") || stoptime.equals("") || nettype.equals("")) {
				Logger2.warn("Motionreport sendReport NG");
				return;
			}
			JSONObject jsonobject = new JSONObject();
			// 工程id
			jsonobject.put("projectid", projectid);
			// 设备id
			jsonobject.put("termid", termid);
			// 开始时间
			jsonobject.put("starttime", starttime);
			// 结束时间
			jsonobject.put("stoptime", stoptime);
			// 网络类型
			jsonobject.put("nettype", nettype);
			
			AddressStore addressStore = new AddressStore(context);
			Logger2.debug("MotionReport", "MotionReport = " + jsonobject.toString());
			boolean postBase64 = addressStore
					.postMotionReport(jsonobject.toString(), reportCallback);
			// A false result is only logged; no retry follows.
			if (!postBase64) {
				Logger2.error("MotionReport", "motionReport NG!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
