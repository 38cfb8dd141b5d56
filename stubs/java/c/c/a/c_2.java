package c.c.a;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;

/* Stand-in for Smack 3's ChatManager under its obfuscated name: hands on to org.igniterealtime.smack:smack:3.2.1. */
public class c_2 {
	private final ChatManager manager;

	c_2(ChatManager manager) {
		this.manager = manager;
	}

	/* addChatListener */
	public void a(final f_2 listener) {
		manager.addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				listener.a(new b_2(chat), createdLocally);
			}
		});
	}
}
