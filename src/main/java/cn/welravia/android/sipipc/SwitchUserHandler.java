/*
 * Handles messages for the switch-user screen. Any message first closes the progress dialog, if
 * one exists. Only what == 0 starts a SipLoginTask with the application context and then calls
 * onLoginSuccess; other codes do nothing more.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.async.SipLoginTask;

class SwitchUserHandler extends Handler {

	final SwitchUserActivity activity;

	SwitchUserHandler(SwitchUserActivity activity) {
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
				activity.onLoginSuccess();
				break;
		}
	}

}
