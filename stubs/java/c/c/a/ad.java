package c.c.a;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;

/* Stand-in for Smack 3's XMPPConnection under its obfuscated name: hands on to org.igniterealtime.smack:smack:3.2.1. */
public class ad extends XMPPConnection {

	public ad(h config) {
		super(config);
	}

	/* connect */
	public void v() throws ae {
		try {
			connect();
		} catch (XMPPException e) {
			throw new ae(e);
		}
	}

	/* login */
	public void a(String user, String password, String resource) throws ae {
		try {
			login(user, password, resource);
		} catch (XMPPException e) {
			throw new ae(e);
		}
	}

	/* disconnect */
	public void j() {
		disconnect();
	}

	/* isConnected */
	public boolean f() {
		return isConnected();
	}

	/* getChatManager */
	public c_2 h() {
		return new c_2(getChatManager());
	}

	/* addPacketListener */
	public void a(final o listener, c.c.a.b.a_2 filter) {
		addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				listener.a(new c.c.a.c.f(packet));
			}
		}, filter);
	}
}
