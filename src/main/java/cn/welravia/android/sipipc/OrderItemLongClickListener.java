/*
 * Handles a long press on an order row. Orders with dealCode 2 get a popup with delete, detail,
 * pay and cancel rows, each wired to its own listener; any other order gets only a refusal toast.
 * The row layouts are kept in activity fields, and each listener receives this object and the
 * popup so it can reach the activity and dismiss the window.
 */
package cn.welravia.android.sipipc;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.welravia.android.sipipc.model.OrderInfo;

class OrderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final OrderQueryActivity activity;

    OrderItemLongClickListener(OrderQueryActivity activity) {
	this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
	    int position, long id) {
	OrderInfo info = (OrderInfo) activity.orders.get(position);
	// OrderListAdapter labels every code other than 0 and 1 as pending payment, but only code 2
	// opens the menu here.
	if (info.dealCode.equals("2")) {
	    // 获得popupview
	    LayoutInflater inflater = activity.getLayoutInflater();
	    View layout = inflater.inflate(R.layout.popwindow_deleteorder, null);

	    // 创建popupwindow
	    PopupWindow popupWindow = null;
	    // The popup spans the display width and the display height minus getStatusBarTop(); it is
	    // shown centred, with that same value as its y offset.
	    popupWindow = new PopupWindow(layout, activity.getWindowManager()
		    .getDefaultDisplay().getWidth(), activity
		    .getWindowManager().getDefaultDisplay()
		    .getHeight()
		    - activity.getStatusBarTop());
	    // 设置popupwindow的展示的位置
	    View view0 = parent;
	    popupWindow.showAtLocation(view0, Gravity.CENTER, 0, activity
		    .getStatusBarTop());
	    Log.i("OrderQueryActivity", "状态栏高度是：" + activity.getStatusBarTop());
	    // 获取popwindow中的布局，并添加监听事件
	    activity.emptyLayout = (RelativeLayout) layout
		    .findViewById(R.id.rl_delete);
	    activity.searchLayout = (RelativeLayout) layout
		    .findViewById(R.id.rl_detail);
	    activity.topLayout = (RelativeLayout) layout
		    .findViewById(R.id.rl_pay);
	    activity.bottomLayout = (RelativeLayout) layout
		    .findViewById(R.id.rl_cancle);

	    activity.emptyLayout.setOnClickListener(new DeleteOrderClickListener(this, popupWindow, info,position));
	    activity.searchLayout.setOnClickListener(new OrderDetailClickListener(this, popupWindow,position));
	    activity.topLayout.setOnClickListener(new PayOrderClickListener(this, popupWindow,info));
	    activity.bottomLayout.setOnClickListener(new CancelPopupClickListener(this, popupWindow));

	    // The menu case reports the long press as handled, while the refused case falls through to
	    // return false.
	    return true;
	} else {
	    Toast.makeText(activity, "非未支付订单，拒绝此操作！", Toast.LENGTH_SHORT)
		    .show();
	}
	return false;
    }
}
