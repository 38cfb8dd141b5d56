package cn.welravia.android.sipipc;

import android.view.View;

class MainPanelClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainPanelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Panel clicks route through selectTab, keyed by view id.
		activity.selectTab(v.getId());
	}
}
