/*
 * Refreshes the shared public camera list through MyApplication, then sends empty message 0 to the
 * activity's updateHandler. The log records which thread ran the refresh.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

/**
 * 	公用摄像头刷新
 */
class PublicIpcRefreshTask implements Runnable{

	final PublicIpcActivity owner;

	PublicIpcRefreshTask(PublicIpcActivity activity) {
		owner=activity;
	}
	
	@Override
	public void run() {
		Log.i("PublicIpcActivity", Thread.currentThread().getName());
		MyApplication.updatePublicIpcList();
		owner.updateHandler.sendEmptyMessage(0);
	}
}
