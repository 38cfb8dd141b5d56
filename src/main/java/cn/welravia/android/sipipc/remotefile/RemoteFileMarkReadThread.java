/*
 * Calls SipIpcClient.setFileUnmarked for the file off the UI thread and posts the Boolean result
 * to the handler as message 0. The item itself is not changed here.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

import cn.welravia.android.sipipc.SipIpcClient;

	class RemoteFileMarkReadThread extends Thread {
		final RemoteFileInfo item;
		private final Handler resultHandler;

		RemoteFileMarkReadThread(RemoteFileInfo info, Handler handler) {
			this.item = info;
			this.resultHandler = handler;
		}

		@Override
		public void run() {
			boolean opSuccess = SipIpcClient.setFileUnmarked(item.fileId);
			resultHandler.obtainMessage(0, Boolean.valueOf(opSuccess)).sendToTarget();
		}
	}
