/*
 * Keeps the app's IMS login state through the RCS SDK's LoginApi. loginImsServer sets the static
 * loggingIn flag, registers ImsStatusReceiver for the SDK's login status broadcasts, and logs in
 * with the account set through setImsInfo, which must be called first. logout either submits
 * traffic counters first through SubmitTrafficTask, or else directly starts ImsWorkerThread,
 * stores the callback, arms a 5-second LogoutTimeoutRunnable and calls LoginApi.logout. The static
 * flags are shared by every instance and by other classes.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import cn.welravia.android.sipipc.async.SubmitTrafficTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;
import cn.welravia.android.sipipc.model.SipRegistrationInfo;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;

/**
 * IMS轻量级服务类（IMS SERVER），维持与IMS服务器的登录状态。
 * <p/>包含IMS登录、登出逻辑。
 * 
 */
public class ImsService {
	/** 正在注销 */
	public static boolean loggingOut = false;
	/** 正在登录 */
	static boolean loggingIn = false;
	public static boolean imsReady = false;
	static long lastEventTime = 0;
	/**
	 * All three slots start at -1, which describeError maps to "无".
	 */
	static int[] statusCodes = { -1, -1, -1 };
	/** IMS服务接口的回调对象（IMS EVENT LISTENER） */
	ImsEventListener eventListener = null;
	/** 注销完成时的回调 */
	MyCallback logoutCallback = null;
	Context context;
	private SipRegistrationInfo imsAccount = null;
	/**
	 * new Handler() binds to the Looper of the thread that constructs this service, so it must be
	 * built on a thread that has one. The logout timeout task runs on that thread.
	 */
	Handler handler = new Handler();
	// 登出超时任务
	Runnable logoutTimeoutTask = new LogoutTimeoutRunnable(this);
	private BroadcastReceiver statusReceiver = new ImsStatusReceiver(this);

	public ImsService(Context context) {
		this.context = context;
	}

	/**
	 * 初始化、注册监听器
	 * 
	 * @return 总是返回true
	 */
	public boolean init() {
		// release unregisters through the application context. LocalBroadcastManager.getInstance
		// resolves to the same application-wide manager either way, so the two calls pair up.
		LocalBroadcastManager
				.getInstance(context)
				.registerReceiver(statusReceiver,
						new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
		return true;
	}

	/** 释放资源、注销监听器 */
	public void release() {
		LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(statusReceiver);
	}

	/**
	 * 设置事件监听器
	 * 
	 * @param listener
	 *            IMS事件回调接口变量
	 */
	public void setOnImsEvent(ImsEventListener listener) {
		eventListener = listener;
	}

	/**
	 * IMS服务事件回调接口。
	 */
	public interface ImsEventListener {
		public void onImsLoginSucc();

		public void onImsLoginFail(String errInfo);

		public void onImsLogoutByUser();

		public void onImsLogoutByService(String msg);
	}

	/**
	 * 得到描述错误码的字符串
	 * 
	 * @param err
	 * @return 错误描述
	 */
	String describeError(int err) {
		// Codes that are not listed, such as 4 or 7, give "未知错误"; for example, 5 gives "账户异地登录".
		String strErr = "";
		switch (err) {
		case -1:
			strErr = "无";
			break;
		case 0:
			strErr = "身份验证失败";
			break;
		case 1:
			strErr = "连接错误";
			break;
		case 2:
			strErr = "服务器繁忙";
			break;
		case 3:
			strErr = "本地时间错误";
			break;
		case 5:
			strErr = "账户异地登录";
			break;
		case 8:
			strErr = "取消登录";
			break;
		case 10:
			strErr = "网络故障";
			break;
		default:
			strErr = "未知错误";
		}
		return strErr;
	}

	/**
	 * 设置IMS服务使用的SIP账号。
	 * 
	 * @param ims
	 *            需要使用的SIP账号
	 */
	public void setImsInfo(SipRegistrationInfo ims) {
		imsAccount = ims;
	}

	/**
	 * 以服务类维持的SIP账号登录IMS服务器。
	 * 
	 * @see #setImsInfo
	 */
	public void loginImsServer() {
		loggingIn = true;
		init();
		// The boolean that loginWithSdk returns is ignored here; a failed call is only logged.
		loginWithSdk(imsAccount);
	}

	/**
	 * 登录华为SDK : 调用SDK API login
	 * 
	 * @param user
	 *            SIP账号
	 */
	private boolean loginWithSdk(SipRegistrationInfo user) {
		boolean ok = false;
		// 调试信息
		Log.w("ImsService", "HW SDK LOGIN:");
		// dump runs outside the try block, so a null account throws out of loginImsServer instead
		// of being caught.
		user.dump();

		try {
			// 创建用户信息对象
			UserInfo userInfo = new UserInfo();
			// 号码处理
			if (user.countryCode.matches("([+]|[0-9])\\d{0,4}")) {
				userInfo.countryCode = user.countryCode;// 国家编号
			}

			// The number is the area code followed directly by the user code; for example, "10"
			// and "12345" give "1012345".
			userInfo.username = user.areaCode + "" + user.userCode;// 用户号码
			userInfo.password = user.pwd;// 用户密码

			// 登录设置
			LoginCfg cfg = new LoginCfg();
			cfg.isRememberPassword = false;// 是否屏蔽了[记住密码]功能
			cfg.isAutoLogin = false;// 是否支持自动登录

			// 调试信息
			Log.v("ImsService", "LOGIN: " + " countryCode="
					+ userInfo.countryCode + "; userInfo.areaCode="
					+ userInfo.areaCode + "; userInfo.username="
					+ userInfo.username);

			// 登录用户账号信息
			LoginApi.login(userInfo, cfg);
			// ok only means that LoginApi.login returned without throwing. The login result itself
			// is not known at this point.
			ok = true;

		} catch (Exception e) {
			Log.e("ImsService", "HW SDK LOGIN NG");
			e.printStackTrace();
		}

		return ok;
	}

	/**
	 * 注销IMS帐号。
	 * 
	 * @param logoutCb
	 *            注销完成时的回调
	 * @param deleteSettings
	 *            true=清除保存的密码
	 */
	public void logout(MyCallback logoutCb, boolean deleteSettings) {
		// Users of type 0 go through traffic submission when either counter is above zero;
		// SubmitTrafficLogoutCallback then gets the callback and delete flag. Other users log out
		// directly here.
		loggingOut = true;

		if (MyApplication.LoginedUserInfo != null
				&& MyApplication.LoginedUserInfo.itemId == 0) {
			// Monitoring is stopped before the counters are read.
			MyApplication.mTrafficAmount.stopMonitoring(context);
			long wifi = SettingActivity.getWifiTraffic(context);
			long _3g = SettingActivity.get3gTraffic(context);
			
			Log.v("send traffic:: " + " flowwifi = " + wifi + ", flow3g = "
					+ _3g);
			// 只有流量>0时才发送
			if (wifi > 0 || _3g > 0) {
				// The task is given the counters read again from SettingActivity, not the wifi and
				// _3g locals.
				SubmitTrafficTask task = new SubmitTrafficTask(context,
						new SubmitTrafficLogoutCallback(this, deleteSettings,
								logoutCb), SettingActivity
								.getWifiTraffic(context), SettingActivity
								.get3gTraffic(context));
				task.execute(new String[] { "" });
			} else {// 无流量可发送，直接按提交后的流程登出
				// With both counters at zero, the code skips the task and runs the same
				// continuation that follows a submission, passing false.
				new SubmitTrafficLogoutCallback(this, deleteSettings, logoutCb).onResult(false);
			}
		} else {// 不统计流量，直接登出
			startLogoutThread();
			if (deleteSettings) {
				SettingActivity.clearLastPassword(context);
				SwitchUserActivity.lastPassword = "";
			}
			// The callback is stored before the timeout is posted and before the SDK logout, so
			// whichever of them fires first can reach it. The timeout is 5000 ms.
			logoutCallback = logoutCb;
			handler.postDelayed(logoutTimeoutTask, 5000);// 超时启动
			sdkLogout();
		}
		// These lists are cleared on both paths right after logout starts, not after it finishes.
		MyApplication.mPrivateIpcList.clear();
		MyApplication.mSubAccountList.clear();
		MyApplication.mDownloadManager = null;
	}

	/**
	 * 登出华为SDK : 调用SDK API logout
	 */
	final void sdkLogout() {
		Log.w("ImsService", "HW SDK LOGOUT");
		LoginApi.logout();
	}

	/**
	 * 开启登出工作线程。
	 */
	final void startLogoutThread() {
		ImsWorkerThread th = new ImsWorkerThread(this);
		th.start();
	}

}
