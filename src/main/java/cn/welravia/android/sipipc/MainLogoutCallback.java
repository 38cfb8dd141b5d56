/*
 * Finishes the main screen's logout once the IMS service reports back. The progress dialog is
 * dismissed and the app returns to its first screen, whether or not logout succeeded.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;

class MainLogoutCallback implements MyCallback {

	final MainLogoutDialogListener listener;

	MainLogoutCallback(MainLogoutDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(boolean result) {
		listener.activity.progressDialog.dismiss();
		MyApplication.goFirstActivity(listener.activity.context);
	}

}
