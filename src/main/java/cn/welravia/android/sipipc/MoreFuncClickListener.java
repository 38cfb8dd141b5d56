/*
 * Click handler that opens the dialog with id 0 on the more-functions screen.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class MoreFuncClickListener implements View.OnClickListener {

	final MoreFuncActivity activity;

	MoreFuncClickListener(MoreFuncActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(0);
	}

}
