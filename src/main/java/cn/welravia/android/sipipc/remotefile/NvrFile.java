/*
 * Holds one recording's server fields plus two local flags, and starts background threads for the
 * star and viewed updates without waiting for them.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

/**
 * One NVR recording as SipIpcClient.queryNvrFiles reads it. String fields default to "".
 */
public class NvrFile {
	public String fileId = "";
	public String fileType = "";
	public String fileName = "";
	// The server's Status: "3" is the starred state. LockThread writes "3" or "0".
	public String status = "";
	public String createDate = "";
	public String modifyDate = "";
	public String mac = "";
	public String url = "";

	/**
	 * selected and viewed start false and are not among the server fields.
	 */
	public boolean selected = false;
	public boolean viewed = false;

	/**
	 * Compares against the literal, so an unset "" status reads as not starred; status must not be
	 * null here.
	 */
	public boolean isFavorite() {
		return status.equals("3");
	}

	/**
	 * Both server calls run on a new thread, and each reports through the given handler.
	 */
	public void setFavorite(boolean favState, Handler handler) {
		new LockThread(this, favState, handler).start();
	}

	public void markViewed(Handler handler) {
		new StatusThread(this, handler).start();
	}
}
