package cn.welravia.android.connection;

import android.os.Message;
import android.util.Log;

import c.c.a.k;

class MessageReceiver implements k {
	final ConnectionStateListener setup;

	MessageReceiver(ConnectionStateListener setup) {
		this.setup = setup;
	}

	@Override
	public void a(c.c.a.b_2 connection, c.c.a.c.e packet) {
		if (packet.k().contains("rhel54")) {
			Log.d("PushManager", packet.c());
			Message msg = setup.handler.obtainMessage();
			// push message received
			msg.what = 110;
			msg.obj = packet.c();
			msg.sendToTarget();
		}
	}
}
