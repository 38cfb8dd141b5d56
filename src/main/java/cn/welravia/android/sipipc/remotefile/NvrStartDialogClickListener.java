/*
 * Removes and then shows dialog 0, so onCreateDialog builds it fresh instead of reusing a cached
 * instance.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

class NvrStartDialogClickListener implements View.OnClickListener {
	final NvrFileDateTimeActivity activity;

	NvrStartDialogClickListener(NvrFileDateTimeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.removeDialog(0);
		this.activity.showDialog(0);
	}
}
