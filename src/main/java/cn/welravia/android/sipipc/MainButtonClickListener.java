package cn.welravia.android.sipipc;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Button clicks route through selectTab, keyed by view id.
		activity.selectTab(v.getId());
	}

}
