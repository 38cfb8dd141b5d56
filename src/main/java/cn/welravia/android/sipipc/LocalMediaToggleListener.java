/*
 * Switches the local media screen in and out of edit mode, using the toolbar's visibility as the
 * mode flag and keeping the adapter's mode in step.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class LocalMediaToggleListener implements View.OnClickListener {

	final LocalMediaActivity activity;

	LocalMediaToggleListener(LocalMediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.toolbar.getVisibility() == View.GONE) {
			// Entering edit mode clears all selections first, so no item starts out selected.
			activity.selectAll(false);
			activity.toolbar.setVisibility(View.VISIBLE);
			activity.mediaAdapter.setEditMode(true);
		} else {
			activity.toolbar.setVisibility(View.GONE);
			activity.mediaAdapter.setEditMode(false);
		}
	}

}
