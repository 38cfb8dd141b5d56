/*
 * Handles a click by starting a guest login on the switch-user screen instead of an account login.
 */
package cn.welravia.android.sipipc;

import android.view.View;

/**
 * 游客登录监听器.
 */
class SwitchUserLoginClickListener implements View.OnClickListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserLoginClickListener(SwitchUserActivity activity) {
		owner=activity;
	}

	@Override
	public void onClick(View v) {
		owner.startGuestLogin();
	}
}
