/*
 * Once the password dialog is confirmed, starts a PhoneBindTask with mode "0" and the phone number
 * and password captured at construction. The task reports to the activity's sendCodeCallback.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.secure.PasswordDialog;
import cn.welravia.android.sipipc.async.PhoneBindTask;

class PhoneNumSaveCallback implements PasswordDialog.PasswordListener {

	final AccountSetPhoneNumActivity.ClickHandler callback;

	private final String phoneNum;
	private final String password;

	PhoneNumSaveCallback(AccountSetPhoneNumActivity.ClickHandler callback, String phoneNum, String password) {
		this.callback = callback;
		this.phoneNum = phoneNum;
		this.password = password;
	}

	@Override
	public void onConfirmed() {
		new PhoneBindTask(callback.activity.context, callback.activity.sendCodeCallback, "0", phoneNum,
				password).execute("");
	}

}
