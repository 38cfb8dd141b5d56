/*
 * Finishes logout from the more-functions screen once the IMS service reports back: the progress
 * dialog is dismissed and the app returns to its first screen, regardless of the result.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;

class MoreFuncLogoutCallback implements MyCallback {

	final MoreFuncLogoutListener listener;

	MoreFuncLogoutCallback(MoreFuncLogoutListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(boolean result) {
		listener.activity.mProgressDialog.dismiss();
		MyApplication.goFirstActivity(listener.activity);
	}

}
