/*
 * Handler that relays list messages to its RemoteVideoManageActivity; what 1 shows the toolbar and
 * every other code is silently dropped.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;

class RemoteVideoManageHandler extends Handler {
	final RemoteVideoManageActivity activity;

	RemoteVideoManageHandler(RemoteVideoManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// what 1 comes from a long press on a row: enter edit mode.
		case 1:
			this.activity.setToolbarVisible(true);
			break;
		}
	}
}
