/*
 * Handles the result of changing a sub-account. Success toasts and closes the setup screen;
 * failure toasts and leaves the screen open for another try.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.async.SubAccountTask;

class SubAccountModifyCallback implements SubAccountTask.SubAccountCallback {
	
	final SubAccountSetActivity owner;
	
	SubAccountModifyCallback(SubAccountSetActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onComplete(boolean ret) {
		if (ret) {
			owner.showToastLong("修改成功！");
			owner.finish();
		} else {
			owner.showToastLong("修改失败！");
		}
	}
}
