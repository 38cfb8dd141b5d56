/*
 * Handles the login result message for the third-party login screen. The progress dialog is
 * dismissed for every message; what 0 starts a SIP login task and opens the main screen, and what
 * 1 closes this screen.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.async.SipLoginTask;

class LoginThirdHandler extends Handler {

	final LoginThirdActivity activity;

	LoginThirdHandler(LoginThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.mProgressDialog != null) {
			activity.mProgressDialog.dismiss();
		}
		switch (msg.what) {
		case 0:
			new SipLoginTask(activity.getApplicationContext()).execute();
			activity.goToMain();
			break;
		case 1:
			activity.finish();
			break;
		}
	}

}
