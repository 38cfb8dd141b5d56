/*
 * Packet listener that PushManager.configureConnection registers for chat-type messages;
 * processPacket leaves each packet untouched, so push text reaches the app through
 * MessageReceiver.
 */
package cn.welravia.android.connection;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class ConnectionListener implements PacketListener {
	final PushManager manager;

	ConnectionListener(PushManager manager) {
		this.manager = manager;
	}

	@Override
	public void processPacket(Packet packet) {

	}
}
