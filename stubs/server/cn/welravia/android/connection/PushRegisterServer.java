package cn.welravia.android.connection;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * Stand-in for the push service (203.0.113.21): its token registration (regist.do, read through
 * "sipipc.push.register") answers an id with a device token and makes that token an account, with the
 * password the push connection logs in with, on the XMPP server: Debian's prosody on loopback, domain
 * "localhost" (read through "sipipc.push.xmpp"), started by stubs/server/prosody-start. The push
 * service's sending side is {@link #sender} and {@link #push}.
 */
public class PushRegisterServer {
	public static final String XMPP_HOST = "localhost";
	static final String PASSWORD = "PASSWORD_PLACEHOLDER";

	private final HttpServer server;
	private final Map<String, String> tokens = new HashMap<String, String>();

	public PushRegisterServer() throws IOException, InterruptedException {
		Process start = new ProcessBuilder(new File("stubs/server/prosody-start").getAbsolutePath()).inheritIO().start();
		if (start.waitFor() != 0)
			throw new IOException("stubs/server/prosody-start failed");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/message/api/regist.do", this::regist);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/message/api/regist.do";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void regist(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		try {
			String request = "{}";
			for (String pair : form.split("&"))
				if (pair.startsWith("registRequest="))
					request = URLDecoder.decode(pair.substring(14), "UTF-8");
			String id = new JSONObject(request).optString("id");
			String token = tokens.get(id);
			if (id.isEmpty()) {
				reply = "{\"replycode\":\"01\"}";
			} else {
				if (token == null) {
					token = UUID.randomUUID().toString().replace("-", "");
					createAccount(token, PASSWORD);
					tokens.put(id, token);
				}
				reply = "{\"replycode\":\"00\",\"devicetoken\":\"" + token + "\"}";
			}
		} catch (Exception e) {
			reply = "{\"replycode\":\"02\"}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Makes an account by in-band registration; one that is already there is kept. */
	static void createAccount(String user, String password) throws XMPPException {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration(XMPP_HOST, 5222));
		try {
			connection.connect();
			connection.getAccountManager().createAccount(user, password);
		} catch (XMPPException e) {
			if (e.getXMPPError() == null || !"conflict".equals(e.getXMPPError().getCondition()))
				throw e;
		} finally {
			connection.disconnect();
		}
	}

	/** A logged-in sending account of the push service. */
	public static XMPPConnection sender(String name) throws XMPPException {
		createAccount(name, PASSWORD);
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration(XMPP_HOST, 5222));
		connection.connect();
		connection.login(name, PASSWORD, "push");
		return connection;
	}

	/** Sends a chat message to a device token's account; returns once the server has routed it. */
	public static void push(XMPPConnection sender, String token, String body) {
		Message message = new Message(token + "@" + XMPP_HOST, Message.Type.chat);
		message.setBody(body);
		sender.sendPacket(message);
		IQ ping = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<ping xmlns='urn:xmpp:ping'/>";
			}
		};
		PacketCollector collector = sender.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		sender.sendPacket(ping);
		collector.nextResult(5000);
		collector.cancel();
	}
}
