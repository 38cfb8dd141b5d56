/*
 * Handles the select-all checkbox. Its checked state is applied through selectAll to every item of
 * the list the activity currently shows.
 */
package cn.welravia.android.sipipc.remotefile;

import android.widget.CompoundButton;

	class RemoteFileManageCheckListener implements CompoundButton.OnCheckedChangeListener {
		final RemoteFileManageActivity activity;

		RemoteFileManageCheckListener(RemoteFileManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			activity.currentListView().selectAll(isChecked);
		}
	}
