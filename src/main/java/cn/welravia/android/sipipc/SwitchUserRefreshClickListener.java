package cn.welravia.android.sipipc;

import android.view.View;

class SwitchUserRefreshClickListener implements View.OnClickListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserRefreshClickListener(SwitchUserActivity activity) {
		owner=activity;
	}

	@Override
	public void onClick(View v) {
		// Refresh is delegated entirely to the account helper.
		owner.accountHelper.refresh();
	}
}
