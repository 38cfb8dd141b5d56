/*
 * Handler that opens a remote video when it receives message code 1. The file id is read from the
 * message bundle under the key "filename" and passed to the device held in NvrFileManageActivity's
 * static selectedDevice.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ManageHandler extends Handler {
	final NvrFileManageActivity activity;

	ManageHandler(NvrFileManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			Bundle data = msg.getData();
			String fileId = data.getString("filename");
			// selectedDevice is static, so it must be set before this message arrives or the call
			// fails with a null reference.
			NvrFileManageActivity.selectedDevice.openVideo(
					this.activity.mContext, fileId);
			break;
		}
	}
}
