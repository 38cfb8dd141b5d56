/*
 * Reopens dialog 0 on each click. Removing it first makes showDialog build a fresh dialog instead
 * of reusing the instance the activity kept from last time.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

	class FilterDateTimeClickListener implements View.OnClickListener {
		final FilterDateTimeActivity activity;

		FilterDateTimeClickListener(FilterDateTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}
