package c.c.a;

/* Stand-in for Smack 3's PacketListener under its obfuscated name (bridged by ad). */
public interface o {
	/* processPacket */
	void a(c.c.a.c.f packet);
}
