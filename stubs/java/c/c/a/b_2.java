package c.c.a;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/* Stand-in for Smack 3's Chat under its obfuscated name: hands on to org.igniterealtime.smack:smack:3.2.1. */
public class b_2 {
	private final Chat chat;

	b_2(Chat chat) {
		this.chat = chat;
	}

	/* addMessageListener */
	public void a(final k listener) {
		chat.addMessageListener(new MessageListener() {
			@Override
			public void processMessage(Chat from, Message message) {
				listener.a(b_2.this, new c.c.a.c.e(message));
			}
		});
	}
}
