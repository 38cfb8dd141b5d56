/*
 * Adapter that reads orders and shownCount straight from OrderQueryActivity, so the list shows
 * only the first shownCount orders and grows when that count is raised. Rows reuse a view holder
 * kept in the view tag, and an order with no usable sequence number gets an error layout instead.
 */
package cn.welravia.android.sipipc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.android.sipipc.model.OrderInfo;

class OrderListAdapter extends BaseAdapter {
    private final OrderQueryActivity activity;

    OrderListAdapter(OrderQueryActivity activity) {
	this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	OrderQueryActivity.OrderViewHolder holder;
	// The error layout carries no tag, so the tag check makes a recycled error row inflate fresh
	// instead of casting a missing holder.
	if (convertView == null || convertView.getTag() == null) {
	    // 加载布局
	    convertView = LayoutInflater.from(activity.mContext).inflate(
		    R.layout.listview_order_querylist, null);
	    holder = activity.new OrderViewHolder();
	    holder.seqText = (TextView) convertView
		    .findViewById(R.id.tv_orderseq);
	    holder.dateText = (TextView) convertView
		    .findViewById(R.id.tv_orderdate);
	    holder.amountText = (TextView) convertView
		    .findViewById(R.id.tv_orderamount);
	    holder.dealCodeText = (TextView) convertView
		    .findViewById(R.id.tv_dealcode);
	    convertView.setTag(holder);
	} else {
	    holder = (OrderQueryActivity.OrderViewHolder) convertView.getTag();
	}

	OrderInfo info = (OrderInfo) activity.orders.get(position);
	String seq = info.orderSeq;
	String date = info.orderDate;
	String amount = info.orderAmount;
	String status = info.dealCode;

	// The values null, empty, "(null)" and "null" all count as a missing sequence number.
	if (seq != null && !seq.equals("") && !seq.equals("(null)")
		&& !seq.equals("null")) {
	    holder.seqText.setText("订单号：" + seq);
	    holder.dateText.setText("日期："
		    + OrderContentActivity.reformatDate(date, "yyyyMMdd",
			    "yyyy/MM/dd"));
	    holder.amountText.setText("金额：" + amount);
	    String statuscode = null;
	    // Deal code 0 shows success, 1 shows failure, and anything else, including 2, shows
	    // pending payment.
	    if (status.equals("0")) {
		statuscode = "成功";
	    } else if (status.equals("1")) {
		statuscode = "失败";
	    } else {
		statuscode = "待支付";
	    }
	    holder.dealCodeText.setText(statuscode);
	} else {
	    convertView = LayoutInflater.from(activity.mContext).inflate(
		    R.layout.listview_order_query_errorlist, null);
	}
	return convertView;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public Object getItem(int position) {
	return activity.orders.get(position);
    }

    @Override
    public int getCount() {
	// The count comes from shownCount rather than orders.size(), which is how paging hides the
	// remaining orders.
	return activity.shownCount;
    }

}
