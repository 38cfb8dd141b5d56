/*
 * Handles the save button for the public camera settings. Each edited camera in
 * SetPublicIpcActivity.publicIpcs is compared with the entry at the same index in
 * MyApplication.mPrivateIpcList, and changed cameras are collected into the activity's ipcBackup.
 * A password dialog follows when anything changed; otherwise only a toast is shown.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.secure.PasswordDialog;

import java.util.ArrayList;

/**
 * 	保存按钮监听器
 */
class SetPublicIpcClickListener implements View.OnClickListener {

	final SetPublicIpcActivity owner;
	
	SetPublicIpcClickListener(SetPublicIpcActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(View v) {
		// A new list is made on each click, so changes collected by an earlier click are not kept.
		owner.ipcBackup = new ArrayList<IpcInfo>();
		IpcInfo ipc;
		IpcInfo backup;
		// Entries are paired by index, so both lists must hold the same cameras in the same order.
		for (int i = 0; i < SetPublicIpcActivity.publicIpcs.size(); i++) {	//判断哪些摄像头设置被修改和是否需要填写名称
			ipc = SetPublicIpcActivity.publicIpcs.get(i);
			backup = MyApplication.mPrivateIpcList.get(i);
			if (!ipc.getPubName().equals(backup.getPubName()) 
					|| !ipc.getPubDesc().equals(backup.getPubDesc()) 
					|| !ipc.getPub().equals(backup.getPub())) {
				// A camera with a blank public name is saved under its own name.
				if (ipc.getPubName().equals("")) {	//如果名称没有填写，默认新名称与旧名称一致
					ipc.setPubName(ipc.getName());
				}
				owner.ipcBackup.add(ipc);
			}
		}
		if (owner.ipcBackup.size() > 0) {
			PasswordDialog pwdDialog = new PasswordDialog(owner.mContext, 
					new SetPublicIpcConfirmCallback(SetPublicIpcClickListener.this));
			pwdDialog.show();
		} else {
			Toast.makeText(owner.mContext, "您没有修改公众摄像头设置。", Toast.LENGTH_LONG).show();
		}
	}
}
