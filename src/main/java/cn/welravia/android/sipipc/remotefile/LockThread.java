package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

import cn.welravia.android.sipipc.SipIpcClient;

class LockThread extends Thread {
	final NvrFile owner;
	private final boolean lock;
	private final Handler handler;

	LockThread(NvrFile owner, boolean lock, Handler handler) {
		super();
		this.owner = owner;
		this.lock = lock;
		this.handler = handler;
	}

	/**
	 * Network call off the UI thread; status changes only on success, and the Boolean
	 * result is sent as what 0.
	 */
	@Override
	public void run() {
		boolean success = SipIpcClient.setFileStarred(this.owner.fileId,
				this.lock);
		if (success) {
			this.owner.status = this.lock ? "3" : "0";
		}
		this.handler.obtainMessage(0, success).sendToTarget();
	}
}
