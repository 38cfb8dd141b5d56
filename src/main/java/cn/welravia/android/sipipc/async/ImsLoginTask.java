/*
 * Performs a serial login. doInBackground arms a 30-second timeout timer and starts a platform
 * login whose account flags depend on userInfo.itemId, with LoginResultCallback receiving its
 * result. The outcome reaches the caller through finish(status), which posts the status to the
 * handler from setHandler and then cancels this task. The finished flag lets only the first status
 * through, and if setHandler is never called, finish sends nothing.
 */
package cn.welravia.android.sipipc.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.ImsService;
import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.task.PlatformLoginTask;
import cn.welravia.android.sipipc.model.IpcConfigItem;

import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

/**
 * 串行登录
 */
public class ImsLoginTask extends AsyncTask<String, Integer, Boolean> {

	public static boolean enabled = true;

	Context context;
	IpcConfigItem userInfo;
	Boolean showProgress = true;

	private Handler handler = null;

	private static Message message = new Message();

	private MyCallback callback = new LoginResultCallback(this);

	private ImsService.ImsEventListener imsListener = new ImsLoginListener(this);

	boolean finished = false;
	private TimerTask timeoutTask = new LoginTimeoutTask(this);

	Handler timeoutHandler = new LoginTimeoutHandler(this);

	@Override
	protected Boolean doInBackground(String... params) {
		return loginInBackground(params);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public ImsLoginTask(Context context, IpcConfigItem userInfo,
			Boolean showProgress) {

		Assert.assertNotNull(context);
		Assert.assertNotNull(userInfo);

		this.context = context;
		this.userInfo = userInfo;
		this.showProgress = showProgress;
	}

	protected Boolean loginInBackground(String... params) {

		Timer timer = new Timer();
		// 30 * 1000 ms = 30 s, after which LoginTimeoutTask runs on the Timer's own thread.
		timer.schedule(timeoutTask, 30 * 1000);

		startLogin();

		// Returns null because the outcome is reported through finish, not through the AsyncTask
		// result.
		return null;
	}

	private void startLogin() {

		if (!Toolkits.isConnectionOn(context)) {

			// Status 3 is sent when no connection is available, and no login is attempted.
			finish(3);
		} else {

			PlatformLoginTask task = new PlatformLoginTask(context);

			// itemId 0 and 1 both log in with ipcNo and key and differ only in the third flag
			// (true vs false); 2 passes empty credentials with the fourth flag true.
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
				Log.e("LoginTask", "mUserInfo.type not correct");
				// Any other itemId returns before a login starts, and no status is sent from here.
				return;
			}
			task.setCallback(callback);
			task.execute(new String[0]);

		}
	}

	final void enableNoSleep() {
		// No-sleep mode starts only when both message settings are on.
		if (SettingActivity.isMessageEnabled(context)
				&& SettingActivity.isMessageDormant(context)) {
			MyApplication.noSleepStart(context);
		}
	}

	/**
	 * 通知一次登录结果并结束任务
	 * 
	 * @param status
	 *            登录结果，3 表示无网络
	 * 
	 */
	void finish(int status) {

		// Only the first call notifies. The message is posted to the handler's own thread, since
		// finish(3) from startLogin and the timeout run on background threads.
		if (!finished && handler != null) {

			message.what = status;

			handler.sendEmptyMessage(status);

		}

		finished = true;
		this.cancel(true);

	}

}
