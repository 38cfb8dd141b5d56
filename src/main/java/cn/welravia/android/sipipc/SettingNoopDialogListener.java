/*
 * Handles a dialog button by doing nothing, so pressing it only leaves the dialog to its default
 * dismissal.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

/**
 * 默认对话框监听器
 */
class SettingNoopDialogListener implements DialogInterface.OnClickListener {
	
	final SettingActivity owner;
	
	SettingNoopDialogListener(SettingActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
};
