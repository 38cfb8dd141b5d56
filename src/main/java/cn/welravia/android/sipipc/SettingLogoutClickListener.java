/*
 * Handles the dialog button that takes the settings screen's camera offline. It runs a RestartTask
 * with that screen's ipcId, and LogoutResultCallback handles the result.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

import cn.welravia.android.sipipc.async.RestartTask;

/**
 * 摄像头下线
 */
class SettingLogoutClickListener implements DialogInterface.OnClickListener {
	
	final SettingActivity owner;
	
	SettingLogoutClickListener(SettingActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {			//摄像头下线
		RestartTask task = new RestartTask(owner, new LogoutResultCallback(SettingLogoutClickListener.this));
		task.execute(owner.ipcId);
	}
}
