/*
 * Worker-thread task that fetches the order list into the activity and closes the progress dialog.
 * It then posts 75094 to OrderQueryHandler on success, or 75095 when the list is null.
 */
package cn.welravia.android.sipipc;

import android.app.ProgressDialog;
import android.os.Looper;
import android.os.Message;

class OrderLoadRunnable implements Runnable {
    private final OrderQueryActivity activity;
	private final ProgressDialog dialog;

    OrderLoadRunnable(OrderQueryActivity activity, ProgressDialog progressDialog) {
	this.activity = activity;
	this.dialog = progressDialog;
    }

    @Override
    public void run() {
	Looper.prepare();
	// 获取分账订单列表
	activity.orders = SipIpcClient.getBestpayOrderList(activity);
	dialog.cancel();
	Message msg = new Message();
	if (activity.orders != null) {
	    msg.what = 75094;
	} else {
	    msg.what = 75095;
	}
	activity.handler.sendMessage(msg);
    }
}
