/*
 * Runs a favorite change off the UI thread. It asks SipIpcClient to star or unstar the file,
 * updates the item only on success, and posts the Boolean outcome to the result handler as message
 * 0.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

import cn.welravia.android.sipipc.SipIpcClient;

class FavoriteUpdateThread extends Thread {
	final RemoteFileInfo item;
	private final boolean newFavorite;
	private final Handler resultHandler;

	FavoriteUpdateThread(RemoteFileInfo info, boolean favState, Handler handler) {
		this.item = info;
		this.newFavorite = favState;
		this.resultHandler = handler;
	}

	@Override
	public void run() {
		boolean opSuccess = SipIpcClient.setFileStarred(item.fileId, newFavorite);
		if (opSuccess) {
			// These values match isFavorite, which treats only "3" as favorite, so the row's box
			// agrees with the server after the next bind.
			item.favoriteState = newFavorite ? "3" : "0";
		}
		resultHandler.obtainMessage(0, Boolean.valueOf(opSuccess)).sendToTarget();
	}
}
