/*
 * Handles the result of binding a new sub-account. On success it toasts and closes the setup
 * screen; on failure it shows SipIpcClient's last error and stays open.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.async.BindSubAccountTask;

class SubAccountAddCallback implements BindSubAccountTask.BindSubAccountCallback {
	
	final SubAccountSetActivity owner;
	
	SubAccountAddCallback(SubAccountSetActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onResult(boolean ret) {
		if (ret) {
			owner.showToastLong("添加成功！");
			owner.finish();
		} else {
			owner.showToastLong(SipIpcClient.getLastError());
		}
	}
}
