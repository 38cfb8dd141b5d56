package cn.welravia.android.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the feedback server (proposal.OpinionHttpClient, property "sipipc.opinion", default
 * http://203.0.113.1:8088): keeps each feedback thread by its serial. opinion_sumbit adds the
 * user's feedback or a reply under its serial; {@link #reply} is the product manager answering;
 * opinion_resp lists a thread, the manager's entries carrying prod_manager.
 */
public class OpinionServer {
	private final HttpServer server;
	private final Map<String, List<JSONObject>> threads = new LinkedHashMap<String, List<JSONObject>>();
	private int seq;

	public OpinionServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jforum/opinion_sumbit", exchange -> handle(exchange, true));
		server.createContext("/jforum/opinion_resp", exchange -> handle(exchange, false));
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The entries of a thread (form fields as sent, or the manager's reply), oldest first. */
	public synchronized List<JSONObject> thread(String serial) {
		return new ArrayList<JSONObject>(threads.getOrDefault(serial, new ArrayList<JSONObject>()));
	}

	public synchronized List<String> serials() {
		return new ArrayList<String>(threads.keySet());
	}

	/** The product manager answers a thread. */
	public synchronized void reply(String serial, String manager, String content) throws Exception {
		List<JSONObject> thread = threads.get(serial);
		thread.add(new JSONObject().put("seq_id", String.valueOf(++seq)).put("prod_manager", manager)
				.put("opinion_title", thread.get(0).optString("opinion_title")).put("opinion_content", content)
				.put("submit_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
	}

	private void handle(HttpExchange exchange, boolean submit) throws IOException {
		try {
			send(exchange, submit ? submit(exchange) : responses(exchange));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized String submit(HttpExchange exchange) throws IOException, JSONException {
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String serial = form.get("req_serial");
		String code = "1";
		if (serial != null && !serial.isEmpty() && !form.getOrDefault("opinion_content", "").isEmpty()
				&& (threads.containsKey(serial) || !form.getOrDefault("opinion_title", "").isEmpty())) {
			JSONObject entry = new JSONObject(form);
			entry.put("seq_id", String.valueOf(++seq));
			threads.computeIfAbsent(serial, k -> new ArrayList<JSONObject>()).add(entry);
			code = "0";
		}
		return "{\"resp_code\":\"" + code + "\"}";
	}

	private synchronized String responses(HttpExchange exchange) throws IOException, JSONException {
		List<JSONObject> thread = threads.get(form(exchange.getRequestURI().getRawQuery()).get("req_serial"));
		JSONObject reply = new JSONObject();
		reply.put("resp_code", thread == null ? "1" : "0");
		reply.put("datas", new JSONArray(thread == null ? new ArrayList<JSONObject>() : thread));
		return reply.toString();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null)
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	private static void send(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
