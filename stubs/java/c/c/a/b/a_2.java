package c.c.a.b;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;

import c.c.a.c.e;

/* Stand-in for Smack 3's MessageTypeFilter under its obfuscated name: hands on to org.igniterealtime.smack:smack:3.2.1. */
public class a_2 extends MessageTypeFilter {

	public a_2(e.c_2 type) {
		super(Message.Type.valueOf(type.name()));
	}
}
