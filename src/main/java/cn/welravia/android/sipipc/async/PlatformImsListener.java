/*
 * Relays IMS events to a PlatformLoginTask. Login success or failure records imsState and asks the
 * task to settle the combined result, while logouts reset the notification and end no-sleep mode.
 */
package cn.welravia.android.sipipc.async;

import android.widget.Toast;

import cn.welravia.android.sipipc.ImsService;
import cn.welravia.android.sipipc.common.MyApplication;

class PlatformImsListener implements ImsService.ImsEventListener {
	final PlatformLoginTask task;

	PlatformImsListener(PlatformLoginTask task) {
		this.task = task;
	}

	@Override
	public void onImsLogoutByUser() {

		MyApplication.getNotification().setLoginFlg(false);
		MyApplication.getNotification().clear();
		// 退出登录，去掉不休眠设置
		MyApplication.noSleepEnd(task.context);

	}

	@Override
	public void onImsLogoutByService(String reason) {

		Toast.makeText(task.context.getApplicationContext(), reason,
				Toast.LENGTH_SHORT).show();

		MyApplication.getNotification().setLoginFlg(false);
		MyApplication.getNotification().clear();
		// Unlike onImsLogoutByUser, this path also toasts the reason and calls goFirstActivity.
		MyApplication.goFirstActivity(task.context);
		// 退出登录，去掉不休眠设置
		MyApplication.noSleepEnd(task.context);

	}

	@Override
	public void onImsLoginSucc() {

		// imsState must be set before onImsLoginResult, which reads it to decide the outcome.
		task.imsState = PlatformLoginTask.STATE_SUCCEEDED;

		task.onImsLoginResult(null);

	}

	@Override
	public void onImsLoginFail(String reason) {

		task.imsState = PlatformLoginTask.STATE_FAILED;

		task.onImsLoginResult(reason);
	}
}
