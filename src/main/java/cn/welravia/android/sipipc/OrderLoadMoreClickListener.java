package cn.welravia.android.sipipc;

import android.view.View;

/**
 * Shows the next page of already loaded orders, then lets the handler decide whether the footer
 * stays.
 */
class OrderLoadMoreClickListener implements View.OnClickListener {
    private final OrderQueryActivity activity;

    OrderLoadMoreClickListener(OrderQueryActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	activity.shownCount = Math.min(activity.shownCount + activity.pageSize,
		activity.orders.size());
	activity.adapter.notifyDataSetChanged();
	activity.handler.sendEmptyMessage(75093);
    }
}
