/*
 * Removes and then shows dialog 1, so onCreateDialog builds it fresh instead of reusing a cached
 * instance.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

class NvrEndDialogClickListener implements View.OnClickListener {
	final NvrFileDateTimeActivity activity;

	NvrEndDialogClickListener(NvrFileDateTimeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.removeDialog(1);
		this.activity.showDialog(1);
	}
}
