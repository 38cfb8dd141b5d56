/*
 * Thread that calls SipIpcClient.setFileMarked with the activity's MAC address, which keeps that
 * client call off the UI thread.
 */
package cn.welravia.android.sipipc.remotefile;

import cn.welravia.android.sipipc.SipIpcClient;

class ServerScanThread extends Thread {
	final IpcEventActivity activity;

	ServerScanThread(IpcEventActivity activity) {
		this.activity = activity;
	}

	public void run() {
		SipIpcClient.setFileMarked(this.activity.macAddress);
	}
}
