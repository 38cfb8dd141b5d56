/*
 * Click handler for the cancel row of the order popup built by OrderItemLongClickListener; a click
 * only dismisses the popup window and leaves the order list untouched.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.PopupWindow;

class CancelPopupClickListener implements View.OnClickListener {
    private final OrderItemLongClickListener itemListener;

    private final PopupWindow window;

    CancelPopupClickListener(OrderItemLongClickListener itemListener,
	    PopupWindow window) {
	this.itemListener = itemListener;
	this.window = window;
    }

    @Override
    public void onClick(View v) {
	window.dismiss();
    }
}
