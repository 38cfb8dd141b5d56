/*
 * Click handler for the detail row of the order popup. It closes the popup and opens
 * OrderContentActivity with the order at the captured list position as the orderinfo extra.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.welravia.android.sipipc.model.OrderInfo;

class OrderDetailClickListener implements View.OnClickListener {

    private final PopupWindow window;
	private final int position;
	final OrderItemLongClickListener itemListener;

    OrderDetailClickListener(OrderItemLongClickListener itemListener,
	    PopupWindow window, int position) {
    	this.itemListener = itemListener;
		this.window = window;
		this.position = position;
	}

    @Override
	public void onClick(View v) {
	window.dismiss();
	Intent intent = new Intent(itemListener.activity, OrderContentActivity.class);
	// The order is read from the list at click time, so the captured position must still index it
	// then.
	intent.putExtra("orderinfo", (OrderInfo) this.itemListener.activity.orders.get(position));
	itemListener.activity.startActivity(intent);
    }
    
}
