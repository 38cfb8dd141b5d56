/*
 * Handler that answers message code 1 by applying the view's current headerOffset again through
 * setHeaderOffset. It ignores all other codes.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final PullDownView view;

	RefreshHandler(PullDownView view) {
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.view.setHeaderOffset(this.view.headerOffset);
			break;
		}
	}
}
