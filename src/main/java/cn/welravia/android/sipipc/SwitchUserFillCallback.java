/*
 * Handles a pick from the login history popup by copying the chosen user name and password into
 * the account and password inputs.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.loginhistory.LoginHistoryPopup;

class SwitchUserFillCallback implements LoginHistoryPopup.LoginSelectListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserFillCallback(SwitchUserActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onSelected(String uname, String pwd) {
		owner.accountInput.setText(uname);
		owner.passwordInput.setText(pwd);
	}
}
