package c.c.a;

import org.jivesoftware.smack.ConnectionConfiguration;

/* Stand-in for Smack 3's ConnectionConfiguration under its obfuscated name: hands on to org.igniterealtime.smack:smack:3.2.1. */
public class h extends ConnectionConfiguration {

	/* ConnectionConfiguration.SecurityMode */
	public enum a_2 {
		enabled
	}

	public h(String host, int port) {
		super(host, port);
	}

	/* setSASLAuthenticationEnabled */
	public void c(boolean enabled) {
		setSASLAuthenticationEnabled(enabled);
	}

	/* setReconnectionAllowed */
	public void b(boolean allowed) {
		setReconnectionAllowed(allowed);
	}

	/* setSecurityMode */
	public void a(a_2 mode) {
		setSecurityMode(SecurityMode.valueOf(mode.name()));
	}

	/* setTruststorePath */
	public void b(String path) {
		setTruststorePath(path);
	}

	/* setTruststorePassword */
	public void d(String password) {
		setTruststorePassword(password);
	}

	/* setTruststoreType */
	public void c(String type) {
		setTruststoreType(type);
	}
}
