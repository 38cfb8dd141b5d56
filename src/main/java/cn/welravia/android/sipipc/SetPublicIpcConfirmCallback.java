/*
 * Once the password dialog confirms, runs a SaveIpcListTask on the changed cameras held in the
 * activity's ipcBackup. SetPublicIpcSaveCallback receives the outcome.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.async.SaveIpcListTask;
import cn.welravia.android.sipipc.secure.PasswordDialog;

/**
 * 确认密码回调
 */
class SetPublicIpcConfirmCallback implements PasswordDialog.PasswordListener {
	
	final SetPublicIpcClickListener owner;
	
	SetPublicIpcConfirmCallback(SetPublicIpcClickListener listener) {
		owner=listener;
	}
	
	@Override
	public void onConfirmed() {
		SaveIpcListTask saveTask = new SaveIpcListTask(owner.owner.mContext, 
				owner.owner.ipcBackup, new SetPublicIpcSaveCallback(SetPublicIpcConfirmCallback.this));
		saveTask.execute("");
	}
}
