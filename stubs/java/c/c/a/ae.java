package c.c.a;

import org.jivesoftware.smack.XMPPException;

/* Stand-in for Smack 3's XMPPException under its obfuscated name: carries the one org.igniterealtime.smack:smack:3.2.1 threw. */
public class ae extends Exception {

	public ae(XMPPException cause) {
		super(cause.getMessage(), cause);
	}
}
