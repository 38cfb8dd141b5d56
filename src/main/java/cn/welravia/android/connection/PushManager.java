/*
 * Public entry point of the push client. login(account) checks for a network and queues an XMPP
 * connect and login. login(id, key) registers the device over HTTP on a separate thread. Both
 * paths report back by posting numbered messages to PushHandler, which turns them into
 * PushCallback calls; a successful login also attaches chat and packet listeners to the live
 * connection. The handler is created in the constructor, so PushManager must be built on a thread
 * that has a Looper.
 */
package cn.welravia.android.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * XMPP Push API.
 *
 */

public class PushManager {
	private PushHandler handler;
	private PushCallback callback;

	private Context context;
	private String account;
	XmppConnection xmpp;
	private ConnectionStateListener listener;
	private ChatManager session;

	public PushManager(Context context, PushCallback callback) {
		this.account = "";
		this.callback = callback;
		this.context = context;

		// The handler must exist before XmppConnection and ConnectionStateListener are built,
		// because both keep this reference to post results.
		handler = new PushHandler();
		xmpp = new XmppConnection(handler);
		listener = new ConnectionStateListener(handler);
	}

	/**
	 * Connects and logs in to the XMPP server; the result is reported through
	 * onLoggedIn() or onError().
	 * 
	 * @param account
	 *            xmpp account
	 */
	public void login(String account) {
		this.account = account;
		// With no active network the connect is never queued and onError fires at once on the
		// calling thread.
		if (isNetworkAvailable(context))
			connectXmpp(account);
		else if (callback != null)
			callback.onError("101", "3");
	}

	/* closes the current XMPP connection on a background thread */
	public void connect() {
		if (xmpp != null) {
			ConnectThread thread = new ConnectThread(this);
			thread.start();
		}
	}

	public void login(String xmppID, String xmppKey) {
		runRegistration(xmppID, xmppKey);
	}

	private void runRegistration(String xmppID, String xmppKey) {
		String mac = getMacAddress();
		String macAdd = "";
		// When no MAC is found nothing is appended, so userXID is just xmppID.
		if (mac == null || mac.equals(""))
			macAdd = "";
		else {
			// Strips colons and dots; for example, six colon-separated byte pairs leave twelve
			// characters, which are appended to xmppID.
			String matchBlank = mac.replace(":", "");
			macAdd = matchBlank.replace(".", "");
		}

		String userXID = xmppID + macAdd;
		RegisterTask task = new RegisterTask(handler);
		task.setCredentials(userXID, xmppKey);

		// The HTTP request runs on a new thread, and its outcome comes back through handler as
		// message 116, 117 or 118.
		new Thread(task).start();
	}

	private void connectXmpp(String xmppID) {
		// XMPP configuration, hard coded.
		xmpp.setServer(System.getProperty("sipipc.push.xmpp", "203.0.113.21"), 5222);
		xmpp.setCredentials(xmppID, "PASSWORD_PLACEHOLDER");
		xmpp.connect();
	}

	/*
	 * XMPP connection configuration, connection state listener and message
	 * listener.
	 */
	private void configureConnection() {
		// Called from case 113 after login, so the connection already exists and getConnection
		// does not queue another connect.
		session = xmpp.getConnection().getChatManager();

		if (session != null) {
			session.addChatListener(listener);
		}

		/* filter incoming messages by type */
		MessageTypeFilter filter = new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat);
		if (xmpp.getConnection() != null) {
			xmpp.getConnection().addPacketListener(new ConnectionListener(this), filter);
		}
	}

	private boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that some network is reported as active, not whether it is connected.
		if (cm.getActiveNetworkInfo() == null)
			return false;
		else
			return true;
	}

	private String getMacAddress() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiManager ? null : wifiManager
				.getConnectionInfo());
		// Returns an empty string when there is no wifi manager or no connection info;
		// runRegistration treats that the same as having no MAC.
		if (null != info)
			return info.getMacAddress();
		else
			return "";
	}

	private class PushHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 115: // connection to the XMPP server failed
				if (callback != null)
					callback.onError("101", "3");
				break;
			case 112: // login failed, disconnect
				if (callback != null) {
					callback.onError("101", "2");
					// Runs only when a callback is set; connect() here closes the connection after
					// the failed login.
					connect();
				}
				break;
			case 113: // logged in
				configureConnection();
				if (callback != null)
					callback.onLoggedIn("1");
				break;
			case 110: // push message received
				String pushStr = (String) msg.obj;
				if (callback != null)
					callback.onMessage(pushStr);
				break;

			case 116: // registration response received
				String ret = (String) msg.obj;
				// A replycode of "00" leads to onTokenReceived with the devicetoken value; any
				// other code, or a body that is not valid JSON, leads to onError("100", "4").
				try {
					JSONObject jsonObj = new JSONObject(ret);
					if ("00".equals(jsonObj
							.getString("replycode"))) {
						callback.onTokenReceived(jsonObj
								.getString("devicetoken"));
					} else {
						callback.onError("100", "4");
					}
				} catch (JSONException e) {
					callback.onError("100", "4");
				}
				break;
			case 117: // registration request could not be built
				if (callback != null)
					callback.onError("100", "4");
				break;
			case 118: // registration request failed
				if (callback != null)
					callback.onError("100", "3");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
