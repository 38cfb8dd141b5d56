/*
 * Connects a check box to the activity's video list, so checking or unchecking it selects or
 * clears every item in the list at once.
 */
package cn.welravia.android.sipipc.remotefile;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final NvrFileManageActivity activity;

	CheckedChangeListener(NvrFileManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.activity.getVideoListView().setAllSelected(isChecked);
	}
}
