/*
 * Callback for the per-change upload from uploadSettings; it only shows a success or failure toast
 * on the activity.
 */
package cn.welravia.android.sipipc.pushmessage;

import cn.welravia.android.sipipc.async.SyncDataTask;

class ParamSaveListener implements SyncDataTask.SyncDataCallback {
	
	final MsgPushSettingActivity activity;
	
	ParamSaveListener(MsgPushSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		activity.showToast("参数设置成功!");
	}
	
	@Override
	public void onFailure() {
		activity.showToast("参数设置失败!");
	}
	
}
