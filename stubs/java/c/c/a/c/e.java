package c.c.a.c;

import org.jivesoftware.smack.packet.Message;

/* Stand-in for Smack 3's Message under its obfuscated name: wraps the org.igniterealtime.smack:smack:3.2.1 message. */
public class e extends f {

	/* Message.Type */
	public enum c_2 {
		chat
	}

	public e(Message message) {
		super(message);
	}

	/* getFrom */
	public String k() {
		return packet.getFrom();
	}

	/* getBody */
	public String c() {
		return ((Message) packet).getBody();
	}
}
