package c.c.a;

/* Stand-in for Smack 3's MessageListener under its obfuscated name (bridged by b_2). */
public interface k {
	/* processMessage */
	void a(b_2 chat, c.c.a.c.e message);
}
