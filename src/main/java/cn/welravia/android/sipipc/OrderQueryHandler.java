/*
 * Main-thread handler for OrderQueryActivity that reacts to three codes: it resets the footer
 * after a load-more, shows the loaded list, or shows only the error layout when loading fails.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class OrderQueryHandler extends Handler {
    private final OrderQueryActivity activity;

    OrderQueryHandler(OrderQueryActivity activity) {
	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
	super.handleMessage(msg);
	if (msg.what == 75093) {
	    // 加载更多完成
	    activity.listView.removeFooterView(activity.footerView);
	    if (activity.shownCount < activity.orders.size()) {
		activity.listView.addFooterView(activity.footerView);
	    }
	} else if (msg.what == 75094) {
	    // 订单加载成功
	    activity.showOrderList();
	} else if (msg.what == 75095) {
	    // 订单加载失败
	    activity.errorLayout.setVisibility(View.VISIBLE);
	    activity.listLayout.setVisibility(View.GONE);
	    activity.progressBarLayout.setVisibility(View.GONE);
	}

    }
}
