/*
 * Hides the activity's call-help layout and its icon on click; GONE also frees their layout space,
 * unlike INVISIBLE.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

class HideViewsClickListener implements View.OnClickListener {
	final IpcEventActivity activity;

	HideViewsClickListener(IpcEventActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.callHelpLayout.setVisibility(View.GONE);
		this.activity.callHelpDvrIcon.setVisibility(View.GONE);
	}
}
