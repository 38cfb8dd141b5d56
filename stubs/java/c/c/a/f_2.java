package c.c.a;

/* Stand-in for Smack 3's ChatManagerListener under its obfuscated name (bridged by c_2). */
public interface f_2 {
	/* chatCreated */
	void a(b_2 chat, boolean createdLocally);
}
