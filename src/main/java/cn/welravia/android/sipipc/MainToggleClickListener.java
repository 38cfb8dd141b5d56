/*
 * Click handler that depends on the main screen's mode: in mode 0 it selects the tab for the
 * clicked view, and in any other mode it resets the mode.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class MainToggleClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainToggleClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentMode == 0) {
			activity.selectTab(v.getId());
		} else {
			activity.resetMode();
		}
	}

}
