/*
 * Fills the password field from the login history when the typed account name matches a saved one.
 */
package cn.welravia.android.sipipc;

import android.text.Editable;
import android.text.TextWatcher;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.loginhistory.LoginHistoryDb;

class UserNameTextWatcher implements TextWatcher {

	final SwitchUserActivity activity;

	UserNameTextWatcher(SwitchUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The name is read from accountInput and trimmed, not taken from s, so surrounding spaces
		// still match.
		String text = activity.accountInput.getText().toString().trim();
		if (activity.accountHelper.accounts != null) {
			String saveusr = null;
			// 填入保存输入过的密码
			for (int i = 0; i < activity.accountHelper.accounts.size(); i++) {
				saveusr = activity.accountHelper.accounts.get(i);
				Log.v("text = " + text + "; saveusr = " + saveusr);
				if (text.equals(saveusr)) {
					String pwd = LoginHistoryDb.getPassword(activity.mContext,
							saveusr);
					activity.passwordInput.setText(pwd);
					Log.v("set pwd");
					return;
				} else {
					activity.passwordInput.setText("");
					Log.v("set pwd null");
				}
			}
		}
	}

}
