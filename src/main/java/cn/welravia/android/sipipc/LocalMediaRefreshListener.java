/*
 * On click, removes the selected local media items through deleteSelected and then has the adapter
 * redraw the list.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class LocalMediaRefreshListener implements View.OnClickListener {

	final LocalMediaActivity activity;

	LocalMediaRefreshListener(LocalMediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteSelected();
		activity.mediaAdapter.notifyDataSetChanged();
	}
}
