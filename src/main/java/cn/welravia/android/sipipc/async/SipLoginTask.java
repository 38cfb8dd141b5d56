/*
 * Performs a SIP-only login with the IMS info already held in MyApplication.mImsInfo.
 * doInBackground arms a 30-second timeout, logs out first if LoginApi reports state 1, then
 * registers SipLoginListener on the IMS service and starts the login. Results come back through
 * finish, which posts the status to the handler once and cancels the task.
 */
package cn.welravia.android.sipipc.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.ImsService;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.Toolkits;

import com.huawei.rcs.login.LoginApi;

import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

public class SipLoginTask extends AsyncTask<String, Integer, Boolean> {

	public static boolean enabled = true;

	Context context;

	public SipLoginTask(Context context) {
		Assert.assertNotNull(context);
		this.context = context;

	}

	private Handler handler = null;

	private static Message message = new Message();

	private ImsService.ImsEventListener imsListener = new SipLoginListener(this);

	boolean finished = false;
	private TimerTask timeoutTask = new SipLoginTimeoutTask(this);

	Handler timeoutHandler = new SipLoginTimeoutHandler(this);

	@Override
	protected Boolean doInBackground(String... params) {
		return loginInBackground(params);
	}

	protected Boolean loginInBackground(String... params) {

		// 30 * 1000 ms = 30 s before SipLoginTimeoutTask runs.
		new Timer().schedule(timeoutTask, 30 * 1000);

		int state = LoginApi.getStatus();
		Log.i("sipLogin", "state now:" + state
				+ "//0:idle,1:connected,2:disconnected");

		// State 1 is connected, per the log text above, so an existing connection is dropped
		// before a new login starts.
		if (state == 1) {

			LoginApi.logout();

		}

		startLogin();

		return null;
	}

	private void startLogin() {

		if (!Toolkits.isConnectionOn(context)) {

			// No network gives status 3 without touching the IMS service.
			finish(3);

		} else {
			Log.i("sipLogin", "sip平台开始登录！");
			// Sip平台登录
			MyApplication.getImsService().setImsInfo(MyApplication.mImsInfo);
			MyApplication.getImsService().setOnImsEvent(imsListener);
			MyApplication.getImsService().loginImsServer();
		}
	}

	/**
	 * 通知一次登录结果并结束任务
	 * 
	 * status=0 登录成功 status=1 登录失败 status=3 无网络
	 * 
	 */
	void finish(int status) {

		// Only the first call notifies, posted to the handler's own thread. Later calls just
		// cancel again.
		if (!finished && handler != null) {

			message.what = status;

			handler.sendEmptyMessage(status);
		}

		finished = true;
		this.cancel(true);
	}

}
