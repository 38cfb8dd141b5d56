/*
 * Callback for the full upload started by the save button; it shows a success or failure toast on
 * the activity and changes nothing else.
 */
package cn.welravia.android.sipipc.pushmessage;

import cn.welravia.android.sipipc.async.SyncDataTask;

class DataUploadListener implements SyncDataTask.SyncDataCallback {
	
	final MsgPushSettingActivity activity;
	
	DataUploadListener(MsgPushSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		activity.showToast("数据上传成功!");
	}
	
	@Override
	public void onFailure() {
		activity.showToast("数据上传失败!");
	}
	
}
