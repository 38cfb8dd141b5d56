/*
 * Sends an online report of device, app and location details at most once per day.
 * sendOnlineReport checks the stored report date and the static reportStarted flag, then sets the
 * flag. It gathers values from AddressStore, ActivityTracker, Build, the screen metrics and
 * TokenUtil, and posts them as JSON through AddressStore with an OnlineReportCallback. The flag
 * stays set while a post is pending and is cleared by the callback or by any early failure here.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;
import cn.welravia.android.usragent.common.TokenUtil;

final class OnlineReporter{
	Context context;
	/** 在线报告报文发送标志*/
	public static boolean reportStarted = false;
	/**
	 * Each reporter gets its own callback bound to this instance, so the callback can reach this
	 * reporter's context.
	 */
	private AddressStore.ReportCallback callback = new OnlineReportCallback(this);

	public OnlineReporter(Context context) {
		this.context = context;
	}
	
	/** 判断是否已经发送今日的在线报告
	 * @param context
	 * @return true为已经发送 
	 */
	static boolean isReportedToday(Context context) {
		boolean ret = false;
		String strToday = AddressStore.getLastReportDate(context);
		// The result is true only when the stored date equals today in the same compact
		// year-month-day format that OnlineReportCallback writes.
		String rightnow = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());
		if (rightnow.equals(strToday)) {
			Logger2.warn("###We have send OnlineReport yet today!    mStartReport="
					+ reportStarted);
			ret = true;
		}
		return ret;
	}

	void sendOnlineReport() {
		// The flag is static and shared by every reporter, so a call from any instance is refused
		// while a report is in flight.
		if (isReportedToday(context) || reportStarted) {
			// 如果今天已经发送去在线报告，或者报文发送标志已经被设置为true
			Logger2.debug("OnlineReport", "Needn't send online report!");
			return;
		}
		Logger2.debug("OnlineReport", "Start send online report!");
		// 设置报文发送标志
		reportStarted = true;
		// The flag is already set at this point, so every failure below must clear it; the config
		// check, the false post result and the catch all do so.
		try {

			String projectid = AddressStore.getProjectId(context);
			DeviceUuid deviceUuid = new DeviceUuid(context);
			String termid = deviceUuid.getDeviceUuid();
			String imsi = ActivityTracker.getSubscriberId2(context);
			String country = AddressStore.getCountry(context);
			String province = AddressStore.getProvince(context);
			String city = AddressStore.getCity(context);
			String district = AddressStore.getDistrict(context);

			String channelid = AddressStore.getChannelId(context);

			// 操作系统类型: 0为android
			String ostype = "0";
			// 操作系统信息
			String osinfo = Integer.toString(Build.VERSION.SDK_INT);
			String appver = ActivityTracker.getAppVersion(context);

			/**
			 * 手机型号
			 */
			String phonemodel = Build.MANUFACTURER + " " + Build.MODEL;
			// Replaces each "&" in the model string with "_".
			phonemodel = phonemodel.replace("&", "_");

			// 运营商标识
			String merchant = ActivityTracker.getOperatorCode(context);
			// 屏幕横向像素点个数
			new DisplayMetrics();
			// Pixel counts come from the display metrics of the context's resources.
			String screenx = Integer.toString(context.getResources()
					.getDisplayMetrics().widthPixels);
			// 屏幕纵向像素点个数
			new DisplayMetrics();
			String screeny = Integer.toString(context.getResources()
					.getDisplayMetrics().heightPixels);
			String deviceToken = TokenUtil.getDeviceToken(context);
			// The config check comes after all the lookups above, so a missing projectid or
			// channelid aborts only after the values have been gathered; it clears the flag before
			// returning.
			if (projectid == null || projectid.equals("")
					|| channelid == null || channelid.equals("")) {
				// 取消报文发送标志
				OnlineReporter.reportStarted = false;
				Log.e("OnlineReport", "发送在线报告失败! 请检查manifest文件的projectId和channelId配置!");
				Logger2.error("OnlineReport", "发送在线报告失败! 请检查manifest文件的projectId和channelId配置!");
				return;
			}

			JSONObject jsonobject = new JSONObject();
			// 工程id
			jsonobject.put("projectid", projectid);
			// 设备id
			jsonobject.put("termid", termid);
			// sim卡id
			jsonobject.put("imsi", imsi);
			// 国家标识
			jsonobject.put("country", country);
			// 省字符串编码
			jsonobject.put("province", province);
			// 城市字符串编码
			jsonobject.put("city", city);
			// 地区字符串编码
			jsonobject.put("district", district);

			// 渠道Id
			jsonobject.put("channel", channelid);
			// 运行的操作系统类型
			jsonobject.put("ostype", ostype);
			// 操作系统信息
			jsonobject.put("osinfo", osinfo);
			// 应用版本号
			jsonobject.put("appver", appver);
			// 手机型号
			jsonobject.put("phonemodel", phonemodel);
			// 运营商标识
			jsonobject.put("merchant", merchant);
			// 屏幕横向像素点个数
			jsonobject.put("screenx", screenx);
			// 屏幕纵向像素点个数
			jsonobject.put("screeny", screeny);
			// 设备标记（Push）
			if (deviceToken != null) {
				// The "devicetoken" key is left out entirely when no token is available.
				jsonobject.put("devicetoken", deviceToken);
			}
			AddressStore addressStore = new AddressStore(context);
			boolean postBase64 = addressStore.postOnlineReport(jsonobject.toString(), callback);
			// On a false result the flag is cleared here so that the next call can try again.
			if (!postBase64) {
				// 取消报文发送标志
				OnlineReporter.reportStarted = false;
				Logger2.error("OnlineReport", "send onLineReport NG!");
			}
		} catch (Exception e) {
			// 取消报文发送标志
			OnlineReporter.reportStarted = false;
			e.printStackTrace();
		}
	}
}
