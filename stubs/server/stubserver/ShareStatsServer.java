package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the share statistics host (property sipipc.share): keeps each share report
 * (SNSShare.do, form field SNSShareRequest) and each link it shortens (shortUrl.do?url=), and
 * sends a short link (/s/N) on to the link it stands for.
 */
public class ShareStatsServer {
	public final List<String> reports = new ArrayList<String>();
	public final List<String> links = new ArrayList<String>();
	private HttpServer server;
	private String base;

	/** Starts on a free loopback port and points sipipc.share at it. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/tss/api/term/SNSShare.do", this::report);
		server.createContext("/tss/api/term/shortUrl.do", this::shorten);
		server.createContext("/s/", this::follow);
		server.start();
		System.setProperty("sipipc.share", base);
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	private void report(HttpExchange ex) throws IOException {
		String request = param(read(ex.getRequestBody()), "SNSShareRequest");
		if (request == null) {
			reply(ex, 400, "{\"replycode\":\"01\"}");
			return;
		}
		reply(ex, 200, "{\"replycode\":\"00\"}");
		synchronized (reports) {
			reports.add(request);
			reports.notifyAll();
		}
	}

	private void shorten(HttpExchange ex) throws IOException {
		String url = param(ex.getRequestURI().getRawQuery(), "url");
		if (url == null) {
			reply(ex, 400, "");
			return;
		}
		synchronized (links) {
			links.add(url);
			reply(ex, 200, base + "/s/" + links.size());
		}
	}

	private void follow(HttpExchange ex) throws IOException {
		int n;
		try {
			n = Integer.parseInt(ex.getRequestURI().getPath().substring(3));
		} catch (NumberFormatException e) {
			n = 0;
		}
		synchronized (links) {
			if (n < 1 || n > links.size()) {
				reply(ex, 404, "");
				return;
			}
			ex.getResponseHeaders().add("Location", links.get(n - 1));
		}
		reply(ex, 302, "");
	}

	/** Waits up to five seconds for the n-th report. */
	public String awaitReport(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		synchronized (reports) {
			while (reports.size() < n && System.currentTimeMillis() < end) {
				reports.wait(100);
			}
			return reports.size() >= n ? reports.get(n - 1) : null;
		}
	}

	private static String param(String form, String name) throws IOException {
		if (form == null) {
			return null;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
		ex.close();
	}
}
