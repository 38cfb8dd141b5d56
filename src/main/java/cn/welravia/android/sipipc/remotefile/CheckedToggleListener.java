/*
 * Forwards a toggle of the select-all checkbox to the activity's current list view, calling
 * selectAll with the new checked state.
 */
package cn.welravia.android.sipipc.remotefile;

import android.widget.CompoundButton;

class CheckedToggleListener implements CompoundButton.OnCheckedChangeListener {
	final IpcEventActivity activity;

	CheckedToggleListener(IpcEventActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.activity.getCurrentListView().selectAll(isChecked);
	}
}
