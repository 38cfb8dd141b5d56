/*
 * Handles the rename result for the settings screen. It toasts success or failure, and on success
 * shows the new value as both the summary and the text of the name preference.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.async.RenameIpcTask;

/**
 * 修改设置(名称)回调
 */
class SettingResultCallback implements RenameIpcTask.RenameIpcCallback {

	final SettingActivity owner;
	private final Object text;
	
	SettingResultCallback(SettingActivity activity, Object newValue) {
		owner=activity;
		text=newValue;
	}
	
	@Override
	public void onResult(boolean flag) {
		Toast.makeText(owner, (flag ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
		if (flag) {
			// The stored value is cast to String only here, so it must be a String whenever the
			// rename succeeds.
			owner.ipcNamePreference.setSummary((String)text);
			owner.ipcNamePreference.setText((String)text);
		}
	}
}
