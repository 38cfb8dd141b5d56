/*
 * Receives IMS events for a SipLoginTask. Success records the SIP number for call history, marks
 * the IMS data as initialized and reports status 0, while failure reports status 1. Logouts reset
 * the notification and end no-sleep mode, and a logout by the service also toasts the reason and
 * returns to the first activity.
 */
package cn.welravia.android.sipipc.async;

import android.widget.Toast;

import cn.welravia.android.sipipc.ImsService;
import cn.welravia.android.sipipc.callhistory.CallHistoryManager;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

class SipLoginListener implements ImsService.ImsEventListener {
	final SipLoginTask task;

	SipLoginListener(SipLoginTask task) {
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
		MyApplication.goFirstActivity(task.context);
		// 退出登录，去掉不休眠设置
		MyApplication.noSleepEnd(task.context);
	}

	@Override
	public void onImsLoginSucc() {
		Log.i("sipLogin", "sip 登录成功！");
		
		// 记录SIP号码 用于记录通话记录。
		CallHistoryManager.setSelfUri(MyApplication.mImsInfo.userCode);

		MyApplication.setImsDataAsInit();

		task.finish(0);
	}

	@Override
	public void onImsLoginFail(String reason) {
		Log.e("sipLogin", "sip 登录失败！");
		// The failure reason is not passed on; the handler sees only status 1.
		task.finish(1);
	}
}
