/*
 * Logout confirmation handler for the more-functions screen. It shows the progress dialog and asks
 * the IMS service to log out; MoreFuncLogoutCallback dismisses the dialog afterwards.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

import cn.welravia.android.sipipc.common.MyApplication;

class MoreFuncLogoutListener implements DialogInterface.OnClickListener {

	final MoreFuncActivity activity;

	MoreFuncLogoutListener(MoreFuncActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mProgressDialog.setMessage("系统登出中...");
		activity.mProgressDialog.show();
		MyApplication.getImsService().logout(new MoreFuncLogoutCallback(this),
				false);
	}

}
