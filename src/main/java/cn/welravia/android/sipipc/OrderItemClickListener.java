/*
 * Opens OrderContentActivity for a tapped order row. It passes the OrderInfo at that position as
 * the orderinfo extra, the same extra OrderDetailClickListener sets.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.android.sipipc.model.OrderInfo;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    private final OrderQueryActivity activity;

    OrderItemClickListener(OrderQueryActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	Intent intent = new Intent(activity, OrderContentActivity.class);
	intent.putExtra("orderinfo", (OrderInfo) activity.orders.get(position));
	activity.startActivity(intent);
    }
}
