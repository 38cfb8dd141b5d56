/*
 * Calls SipIpcClient.setFileUnmarked for the owner's file id off the UI thread. The Boolean result
 * is posted to the handler as message code 0.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

import cn.welravia.android.sipipc.SipIpcClient;

class StatusThread extends Thread {
	final NvrFile owner;
	private final Handler handler;

	StatusThread(NvrFile owner, Handler handler) {
		super();
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean success = SipIpcClient.setFileUnmarked(this.owner.fileId);
		// Unlike a successful lock, this leaves the owner's fields unchanged whatever the result.
		handler.obtainMessage(0, success).sendToTarget();
	}
}
