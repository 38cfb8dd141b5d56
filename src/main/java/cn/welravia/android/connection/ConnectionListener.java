package cn.welravia.android.connection;

import c.c.a.o;

class ConnectionListener implements o {
	final PushManager manager;

	ConnectionListener(PushManager manager) {
		this.manager = manager;
	}

	@Override
	public void a(c.c.a.c.f packet) {

	}
}
