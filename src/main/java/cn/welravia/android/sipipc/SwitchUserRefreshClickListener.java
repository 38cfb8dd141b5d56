package cn.welravia.android.sipipc;

import android.view.View;

class SwitchUserRefreshClickListener implements View.OnClickListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserRefreshClickListener(SwitchUserActivity activity) {
		owner=activity;
	}

	@Override
	public void onClick(View v) {
		// Reloads the saved accounts and shows them under the account field.
		owner.accountHelper.refresh();
		owner.accountHelper.showDropDown();
	}
}
