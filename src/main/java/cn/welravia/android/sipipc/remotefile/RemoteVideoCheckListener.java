/*
 * Handles the select-all checkbox on the video screen. Its checked state goes to selectAll on the
 * activity's pull-down view, which selects or clears every item.
 */
package cn.welravia.android.sipipc.remotefile;

import android.widget.CompoundButton;

	class RemoteVideoCheckListener implements CompoundButton.OnCheckedChangeListener {
		final RemoteVideoManageActivity activity;

		RemoteVideoCheckListener(RemoteVideoManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			activity.getPullDownView().selectAll(isChecked);
		}
	}
