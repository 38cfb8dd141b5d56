/*
 * Callback for the device-token registration request started after push login; it only logs the
 * result, and its stored push listener is not read here.
 */
package cn.welravia.android.sipipc.pushmessage;

import cn.welravia.android.sipipc.async.SimpleRequestTask;
import cn.welravia.android.sipipc.common.Log;

class LoginTaskListener implements SimpleRequestTask.SimpleCallback {
	
	final MessagePushManager.PushListener listener;
	
	LoginTaskListener(MessagePushManager.PushListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(Boolean result) {
		Log.v("LOGIN and RegDeviceTokenTask end: " + result);
	}
	
}
