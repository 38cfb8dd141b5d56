/*
 * Removes and then shows dialog 1, so onCreateDialog builds it fresh instead of reusing a cached
 * instance.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

class FilterDialogRefreshListener implements View.OnClickListener {
	final FilterDateTimeActivity activity;

	FilterDialogRefreshListener(FilterDateTimeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.removeDialog(1);
		this.activity.showDialog(1);
	}
}
