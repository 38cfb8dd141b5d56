package c.c.a.c;

import org.jivesoftware.smack.packet.Packet;

/* Stand-in for Smack 3's Packet under its obfuscated name: wraps the org.igniterealtime.smack:smack:3.2.1 packet. */
public class f {
	protected final Packet packet;

	public f(Packet packet) {
		this.packet = packet;
	}
}
