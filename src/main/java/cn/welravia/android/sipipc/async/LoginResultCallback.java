/*
 * Handles the boolean outcome of a login for one ImsLoginTask, following the success path of
 * ImsLoginListener.onImsLoginSucc but without enabling no-sleep. On success it publishes the user
 * globally, resets IMS data, finishes the task with 0, and may start traffic monitoring and the
 * one-time share-channel number upload. On failure it shows SipIpcClient's last error, finishes
 * with 1, and reports that error as a custom Errors event.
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

class LoginResultCallback implements MyCallback {
	final ImsLoginTask task;

	LoginResultCallback(ImsLoginTask task) {
		this.task = task;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			if (task.userInfo.itemId == 0) {
				// Login details and the save-password flag, taken from task.showProgress, are
				// stored only for itemId 0, which is the same case that starts traffic monitoring
				// below.
				LoginManager.saveLoginInfo(task.context, task.userInfo, task.showProgress);
				SettingActivity.setSavePwd(task.context, task.showProgress);
			}

			MyApplication.LoginedUserInfo = task.userInfo;

			CallHistoryManager.setSelfUri(MyApplication.mImsInfo.userCode);
			MyApplication.setImsDataAsInit();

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
				new SendPhoneNumTask(task.context, task.userInfo.ipcNo).execute(new String[] { "" });
			} else {
				Log.d("分享渠道用户号码发送不启动。");
			}

			MyApplication.appSplashInit();
		} else {
			Toast.makeText(task.context, SipIpcClient.getLastError(), Toast.LENGTH_SHORT).show();
			task.finish(1);

			Map<String, String> map = new HashMap<String, String>();
			map.put("LoginResult", "platformError: " + SipIpcClient.getLastError());
			CustomActionAgent.reportCustomEvent(task.context, "Errors", map);
		}
	}
}
