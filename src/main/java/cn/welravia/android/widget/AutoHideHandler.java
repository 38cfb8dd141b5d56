/*
 * Delivers the controller's delayed hide request: a HIDE_ALL message calls hide() on the
 * controller it holds, and other message codes are ignored.
 */
package cn.welravia.android.widget;

import android.os.Handler;
import android.os.Message;

class AutoHideHandler extends Handler {
	
	public static final int HIDE_ALL = 1;
	
	final AutoHideController controller;
	
	AutoHideHandler(AutoHideController controller) {
		this.controller = controller;
	}
			
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HIDE_ALL: {
			controller.hide();
			break;
		}
		default:
		}
		super.handleMessage(msg);
	}
}
