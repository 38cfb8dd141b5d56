/*
 * Results that PushManager reports through its PushHandler, on the handler's thread; onMessage
 * receives the push body as a String.
 */
package cn.welravia.android.connection;

/**
 * Push XMPP callback
 * 
 * onLoggedIn
 * onMessage
 * onTokenReceived
 * onError
 */
public interface PushCallback {
	public void onTokenReceived(String retMsg);
	public void onMessage(Object message);
	public void onLoggedIn(String message);
	public void onError(String errorCode, String errorMessage);
}
