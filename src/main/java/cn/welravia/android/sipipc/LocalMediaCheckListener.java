/*
 * Ties a check box to the local media screen: checking it selects every item, unchecking clears
 * every selection, and the list is redrawn afterwards.
 */
package cn.welravia.android.sipipc;

import android.widget.CompoundButton;

class LocalMediaCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LocalMediaActivity activity;

	LocalMediaCheckListener(LocalMediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.selectAll(isChecked);
		activity.mediaAdapter.notifyDataSetChanged();
	}
}
