package cn.welravia.android.connection;

import android.os.Handler;

import c.c.a.f_2;

/* attaches a message receiver to every new chat */
class ConnectionStateListener implements f_2 {

	Handler handler;

	public ConnectionStateListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void a(c.c.a.b_2 connection, boolean resumed) {
		connection.a(new MessageReceiver(this));
	}

}
