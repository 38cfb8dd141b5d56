/*
 * Handles the platform login result for a PlatformLoginTask. On success it marks platformState,
 * publishes the user as logged in, starts no-sleep mode and traffic monitoring as configured, and
 * reports status 0 through finish; for itemId 0 it also saves the login to history. On failure it
 * marks platformState, toasts the client's last error, reports status 1 and sends an error event.
 */
package cn.welravia.android.sipipc.async;

import android.widget.Toast;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.callhistory.CallHistoryManager;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

class PlatformLoginCallback implements MyCallback {
	final PlatformLoginTask task;

	PlatformLoginCallback(PlatformLoginTask task) {
		this.task = task;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			task.platformState = PlatformLoginTask.STATE_SUCCEEDED;

			MyApplication.LoginedUserInfo = task.userInfo;

			// 记录SIP号码 用于记录通话记录。
			CallHistoryManager.setSelfUri(MyApplication.mImsInfo.userCode);

			MyApplication.setImsDataAsInit();

			task.enableNoSleep();

			// The handler is notified before the remaining setup below runs.
			task.finish(0);

			if (MyApplication.LoginedUserInfo.itemId == 0) {
				MyApplication.mTrafficAmount.startMonitoring(task.context);
			}
			
			// 判断来源渠道
			String currChannelid = Toolkits.getCurChannelId(task.context);
			// SendPhoneNumTask runs only for channel id "103", an ipcNo of exactly 11 characters,
			// and no stored first number.
			if (currChannelid.equals("103")
					&& task.userInfo.ipcNo.length() == 11
					&& SettingActivity.getFirstLoginedPhoneNum(task.context) == null) {

				Log.d("分享渠道" + "用户号码发送" + "启动。");
				// 分享渠道
				// 上传首个登录成功的手机号码（只上传一次）
				new SendPhoneNumTask(task.context, task.userInfo.ipcNo).execute("");
			} else {
				Log.d("分享渠道" + "用户号码发送" + "不启动。");

			}
			
			MyApplication.appSplashInit();

			if (task.userInfo.itemId == 0) {
				// showProgress is passed as savePwd, so it decides whether the password is kept in
				// history and in settings.
				LoginManager.saveLoginInfo(task.context, task.userInfo,
						task.showProgress);

				SettingActivity.setSavePwd(task.context, task.showProgress);
			}



		} else {

			task.platformState = PlatformLoginTask.STATE_FAILED;

			// handle errors now
			String string = SipIpcClient.getLastError();

			if (string == null || string.equals("")) {
				string = "抱歉，登录失败。";
			}

			Toast.makeText(task.context, string, Toast.LENGTH_SHORT).show();

			task.finish(1);

			Map<String, String> map = new HashMap<String, String>();
			map.put("LoginResult",
					"platformError: " + SipIpcClient.getLastError());
			CustomActionAgent.reportCustomEvent(task.context, "Errors", map);
		}
	}
}
