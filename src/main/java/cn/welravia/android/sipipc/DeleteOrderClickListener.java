/*
 * Click handler for the delete row of the order popup. It closes the popup, asks SipIpcClient to
 * delete the order by its sequence number, and on success removes the order from the activity's
 * list and lowers the shown count.
 */
package cn.welravia.android.sipipc;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.welravia.android.sipipc.model.OrderInfo;

class DeleteOrderClickListener implements View.OnClickListener {

    private final PopupWindow window;
    private final OrderInfo order;
	private final int position;
	final OrderItemLongClickListener itemListener;

    DeleteOrderClickListener(OrderItemLongClickListener itemListener,
	    PopupWindow window, OrderInfo order, int position) {
    	this.itemListener = itemListener;
		this.window = window;
		this.order = order;
		this.position = position;
	}

    @Override
	public void onClick(View v) {
	window.dismiss();
	boolean sure = SipIpcClient.deleteBestpayOrder(itemListener.activity, order.orderSeq);

	if(sure){
		Log.i("OrderQueryActivity", "点击删除所传送的值>>orderseq="+order.orderSeq);
		Toast.makeText(itemListener.activity, "删除成功", Toast.LENGTH_SHORT).show();
		// Removing by position and decrementing shownCount together keeps
		// OrderListAdapter.getCount within orders.size().
		itemListener.activity.orders.remove(position);
		itemListener.activity.shownCount--;
	}
	
	itemListener.activity.adapter.notifyDataSetChanged();
    }
    
}
