/*
 * Reacts to IMS session events for one ImsLoginTask, reading its context and userInfo and
 * reporting the outcome through task.finish, with 0 for success and 1 for failure. A successful
 * login publishes the user as MyApplication.LoginedUserInfo, resets shared IMS data, and may start
 * traffic monitoring and a one-time phone number upload. Logout events clear the shared
 * notification state and end the no-sleep hold.
 */
package cn.welravia.android.sipipc.async;

import android.widget.Toast;

import cn.welravia.android.sipipc.ImsService;
import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.callhistory.CallHistoryManager;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.Toolkits;

class ImsLoginListener implements ImsService.ImsEventListener {
	final ImsLoginTask task;

	ImsLoginListener(ImsLoginTask task) {
		this.task = task;
	}

	@Override
	public void onImsLogoutByUser() {
		MyApplication.getNotification().setLoginFlg(false);
		MyApplication.getNotification().clear();
		MyApplication.noSleepEnd(task.context);

	}

	@Override
	public void onImsLogoutByService(String msg) {
		Toast.makeText(task.context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		MyApplication.getNotification().setLoginFlg(false);
		MyApplication.getNotification().clear();
		MyApplication.goFirstActivity(task.context);
		MyApplication.noSleepEnd(task.context);

	}

	@Override
	public void onImsLoginSucc() {
		// Set first, because the itemId check below reads LoginedUserInfo rather than
		// task.userInfo.
		MyApplication.LoginedUserInfo = task.userInfo;

		CallHistoryManager.setSelfUri(MyApplication.mImsInfo.userCode);
		MyApplication.setImsDataAsInit();

		task.enableNoSleep();
		task.finish(0);
		if (MyApplication.LoginedUserInfo.itemId == 0) {
			MyApplication.mTrafficAmount.startMonitoring(task.context);
		}

		/*
		 * 分享渠道用户号码发送启动
		 */
		if (Toolkits.getCurChannelId(task.context).equals("103") && task.userInfo.ipcNo.length() == 11
				&& SettingActivity.getFirstLoginedPhoneNum(task.context) == null) {
			Log.d("分享渠道用户号码发送启动。");
			// This branch runs only once per device: SendPhoneNumTask stores the number on
			// success, so getFirstLoginedPhoneNum stops returning null and later logins take the
			// else branch.
			new SendPhoneNumTask(task.context, task.userInfo.ipcNo).execute(new String[] { "" });
		} else {
			Log.d("分享渠道用户号码发送不启动。");
		}

		MyApplication.appSplashInit();
	}

	@Override
	public void onImsLoginFail(String reason) {
		Toast.makeText(task.context, reason, Toast.LENGTH_SHORT).show();
		task.finish(1);
	}
}
