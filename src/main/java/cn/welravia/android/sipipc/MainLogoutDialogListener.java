/*
 * Logout confirmation handler for the main screen. It shows the progress dialog and asks the IMS
 * service to log out; MainLogoutCallback dismisses that dialog when the call reports back.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

import cn.welravia.android.sipipc.common.MyApplication;

class MainLogoutDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainLogoutDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog.setMessage("系统登出中...");
		activity.progressDialog.show();
		MyApplication.getImsService().logout(new MainLogoutCallback(this),
				false);
	}

}
