/*
 * Click handler for the order screen's refresh control; it only calls setLayoutVisibility(false,
 * true, false) on the activity.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class OrderRefreshClickListener implements View.OnClickListener {
    private final OrderQueryActivity activity;

    OrderRefreshClickListener(OrderQueryActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	activity.setLayoutVisibility(false, true, false);
    }
}
