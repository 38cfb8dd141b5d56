/*
 * Ends the public camera save chain. It toasts success, or failure with SipIpcClient's last error
 * appended, and closes the settings activity either way.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.async.SaveIpcListTask;

/**
 * 保存回调
 */
class SetPublicIpcSaveCallback implements SaveIpcListTask.SaveIpcCallback {
	
	final SetPublicIpcConfirmCallback owner;
	
	SetPublicIpcSaveCallback(SetPublicIpcConfirmCallback setPublicIpcConfirmCallback) {
		owner=setPublicIpcConfirmCallback;
	}
	
	@Override
	public void onResult(boolean ret) {
		if (ret) {
			// owner.owner.owner walks from this callback through the confirm callback and the
			// click listener to the activity.
			Toast.makeText(owner.owner.owner.mContext, "公众摄像头设置 保存成功！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner.owner.owner.mContext, "公众摄像头设置 保存失败：" + SipIpcClient.getLastError(), Toast.LENGTH_LONG).show();
		}
		owner.owner.owner.finish();
	}
}
