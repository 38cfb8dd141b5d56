/*
 * Dialog button handler that retries the third-party login by running the connection check and
 * login again.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class LoginThirdRetryListener implements DialogInterface.OnClickListener {

	final LoginThirdActivity activity;

	LoginThirdRetryListener(LoginThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkConnectionAndLogin();
	}

}
