/*
 * Click handler that hides the camera help layout on the main screen.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class MainHideViewListener implements View.OnClickListener {

	final MainActivity activity;

	MainHideViewListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.myIpcHelpLayout.setVisibility(View.GONE);
	}

}
