package cn.welravia.android.sipipc;

import android.view.View;

class MainMenuClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// All menu clicks route through selectTab, keyed by view id.
		activity.selectTab(v.getId());
	}

}
