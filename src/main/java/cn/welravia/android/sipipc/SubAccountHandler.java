/*
 * Handles messages for the sub-account screen: message 0 makes the empty view visible, and any
 * other code skips straight to the default handling.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SubAccountHandler extends Handler {

	final SubAccountActivity owner;
	
	SubAccountHandler(SubAccountActivity activity) {
		owner=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.emptyView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	};
}
