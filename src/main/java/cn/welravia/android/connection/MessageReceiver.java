/*
 * Chat message listener that forwards a message body to the handler held by
 * ConnectionStateListener, but only when the sender address contains rhel54; messages from other
 * senders are dropped.
 */
package cn.welravia.android.connection;

import android.os.Message;
import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;

class MessageReceiver implements MessageListener {
	final ConnectionStateListener setup;

	MessageReceiver(ConnectionStateListener setup) {
		this.setup = setup;
	}

	@Override
	public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message packet) {
		if (packet.getFrom().contains("rhel54")) {
			Log.d("PushManager", packet.getBody());
			// obtainMessage sets the target, so sendToTarget delivers it; PushHandler treats what
			// 110 as a push message and reads the body from obj.
			Message msg = setup.handler.obtainMessage();
			// push message received
			msg.what = 110;
			msg.obj = packet.getBody();
			msg.sendToTarget();
		}
	}
}
