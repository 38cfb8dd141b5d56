/*
 * Thread that closes the PushManager's XMPP connection away from the caller's thread; run() has no
 * other effect.
 */
package cn.welravia.android.connection;

class ConnectThread extends Thread {
	final PushManager manager;

	ConnectThread(PushManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.xmpp.disconnect();
		super.run();
	}
}
