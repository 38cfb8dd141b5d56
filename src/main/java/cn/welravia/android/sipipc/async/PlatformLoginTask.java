/*
 * Performs the parallel login. It restores the SIP details saved for ipcNo into
 * MyApplication.mImsInfo, then starts a platform login whose result goes to PlatformLoginCallback,
 * while PlatformImsListener feeds IMS results into onImsLoginResult. platformState and imsState
 * track each side as NONE, FAILED or SUCCEEDED. finish(status) reports 0 for success, 1 for
 * failure or 3 for no network to the handler once, and cancels the task; a 30-second
 * PlatformLoginTimeoutTask reports 1 if nothing finished first.
 */
package cn.welravia.android.sipipc.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welravia.android.sipipc.ImsService;
import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.callhistory.CallHistoryManager;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.loginhistory.LoginHistoryDb;
import cn.welravia.android.sipipc.loginhistory.LoginInfo;
import cn.welravia.android.sipipc.model.IpcConfigItem;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 并行登录：平台登录与IMS登录
 */
public class PlatformLoginTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Per-side states read by onImsLoginResult; both sides start at STATE_NONE.
	 */
	private static int STATE_NONE = 0;
	static int STATE_FAILED = 1;
	static int STATE_SUCCEEDED = 2;

	Context context;
	IpcConfigItem userInfo;
	Boolean showProgress = true;

	private Handler handler = null;

	private static Message message = new Message();

	int platformState = STATE_NONE;
	int imsState = STATE_NONE;

	private MyCallback callback = new PlatformLoginCallback(this);

	private ImsService.ImsEventListener imsListener = new PlatformImsListener(
			this);

	/**
	 * Set by the first finish call, then read by onImsLoginResult and the timeout task so that
	 * they ignore late results.
	 */
	boolean finished = false;
	private TimerTask timeoutTask = new PlatformLoginTimeoutTask(this);

	Handler timeoutHandler = new PlatformLoginTimeoutHandler(this);

	@Override
	protected Boolean doInBackground(String... params) {
		return loginInBackground(params);
	}

	public PlatformLoginTask(Context context, IpcConfigItem userInfo,
			Boolean showProgress) {

		this.context = context;
		this.userInfo = userInfo;
		this.showProgress = showProgress;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	protected Boolean loginInBackground(String... params) {

		Timer timer = new Timer();
		// 30 * 1000 ms = 30 s until the timeout task fires on the Timer thread.
		timer.schedule(timeoutTask, 30 * 1000);

		startLogin();

		return null;
	}

	private void startLogin() {

		if (!Toolkits.isConnectionOn(context)) {

			finish(3);
		} else {

			Log.v("parallel: 登录IMS服务器:");
			// 从登录历史恢复SIP信息
			LoginInfo loginInfo = LoginHistoryDb.findByUser(context,
					userInfo.ipcNo);
			MyApplication.mImsInfo.countryCode = loginInfo.countryCode;
			MyApplication.mImsInfo.areaCode = loginInfo.areaCode;
			MyApplication.mImsInfo.userCode = loginInfo.userSip;
			MyApplication.mImsInfo.pwd = loginInfo.sipPwd;
			Log.v("parallel: 登录平台:");
			// 登录平台
			cn.welravia.android.sipipc.task.PlatformLoginTask task = new cn.welravia.android.sipipc.task.PlatformLoginTask(context);

			// Same account mapping as the serial path: 0 and 1 pass ipcNo and key with the third
			// flag true or false, and 2 passes empty credentials with the fourth flag true.
			switch (userInfo.itemId) {
			case 0:
				task.setAccount(userInfo.ipcNo, userInfo.key, true, false);
				break;
			case 1:
				task.setAccount(userInfo.ipcNo, userInfo.key, false, false);
				break;
			case 2:
				task.setAccount("", "", false, true);
				break;
			default:
				Log.e("LoginTask", "UserInfo.UNSET");
				// An unknown itemId returns without calling finish, which leaves the timeout to
				// report status 1.
				return;
			}

			task.setCallback(callback);
			task.execute(new String[0]);
			Log.v("parallel: 登录平台启动结束");

		}
	}

	final void enableNoSleep() {
		if (SettingActivity.isMessageEnabled(context)
				&& SettingActivity.isMessageDormant(context)) {
			MyApplication.noSleepStart(context);
		}
	}

	void finish(int status) {

		// Only the first call notifies, posted to the handler's own thread; later results,
		// including the timeout, only cancel.
		if (!finished && handler != null) {

			message.what = status;

			handler.sendEmptyMessage(status);
		}

		finished = true;
		this.cancel(true);
	}

	// 并行获取登录结果
	void onImsLoginResult(final String error) {
		// Results that arrive after finish, including after the timeout, are dropped.
		if (finished) {
			return;
		}

		// Either side succeeding is enough: for example, imsState SUCCEEDED with platformState
		// NONE reports 0. Failure needs no success on either side and at least one FAILED; with
		// both still NONE nothing happens, and the other side or the timeout decides.
		if (platformState == STATE_SUCCEEDED || imsState == STATE_SUCCEEDED) {

			MyApplication.LoginedUserInfo = userInfo;

			// 记录SIP号码 用于记录通话记录。
			CallHistoryManager.setSelfUri(MyApplication.mImsInfo.userCode);

			MyApplication.setImsDataAsInit();

			enableNoSleep();

			finish(0);

			if (MyApplication.LoginedUserInfo.itemId == 0) {
				MyApplication.mTrafficAmount.startMonitoring(context);
			}

			// 判断来源渠道
			String currChannelid = Toolkits.getCurChannelId(context);
			if (currChannelid.equals("103")
					&& userInfo.ipcNo.length() == 11
					&& SettingActivity.getFirstLoginedPhoneNum(context) == null) {

				Log.d("分享渠道" + "用户号码发送" + "启动。");
				// 分享渠道
				// 上传首个登录成功的手机号码（只上传一次）
				new SendPhoneNumTask(context, userInfo.ipcNo).execute("");
			} else {
				Log.d("分享渠道" + "用户号码发送" + "不启动。");

			}
			
			MyApplication.appSplashInit();

		} else if (platformState == STATE_FAILED || imsState == STATE_FAILED) {

			// handle errors now
			String string = error;

			if (string == null || string.equals("")) {
				string = "抱歉，登录失败。";
			}

			Toast.makeText(context, string, Toast.LENGTH_SHORT).show();

			finish(1);
		}
	}

}
