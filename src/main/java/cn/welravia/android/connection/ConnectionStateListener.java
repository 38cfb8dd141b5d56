/*
 * Chat-manager listener that PushManager registers after login; every chat, new or resumed, gets
 * its own MessageReceiver, which reads the handler from here.
 */
package cn.welravia.android.connection;

import android.os.Handler;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

/* attaches a message receiver to every new chat */
class ConnectionStateListener implements ChatManagerListener {

	/**
	 * PushManager passes its PushHandler, so forwarded push messages are handled on that handler's
	 * thread.
	 */
	Handler handler;

	public ConnectionStateListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void chatCreated(Chat chat, boolean resumed) {
		chat.addMessageListener(new MessageReceiver(this));
	}

}
