package cn.welravia.android.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the usage agent's report and update server (usragent.common.AddressStore, system
 * property "usragent.server"). It keeps every report it receives, answers an update check by
 * comparing the version sent with the one it was given, resolves addresses from the places it was
 * given (an "ip" query by the caller's address) and serves the files it was given.
 */
public class UsrAgentServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, JSONObject> places = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONObject latest;

    private UsrAgentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts on a free loopback port. */
    public static UsrAgentServer start() throws IOException {
        return new UsrAgentServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The version the update check compares with. */
    public synchronized void setLatestVersion(String appver, String publog, String apppath, boolean force) throws Exception {
        latest = new JSONObject().put("appver", appver).put("publog", publog).put("apppath", apppath)
                .put("forceupdate", force ? "0" : "1");
    }

    /** A place for a location key (cell "mcc,mnc,lac,cid", a BSSID, "lat,lon" or a caller's IP). */
    public synchronized void putPlace(String key, String country, String province, String city, String district) throws Exception {
        places.put(key, new JSONObject().put("country", country).put("province", province)
                .put("city", city).put("district", district));
    }

    public synchronized void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** Bodies received on a path, oldest first. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /** Waits up to 10 s for the count-th body on a path and returns it, or null. */
    public synchronized String await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (received(path).size() < count && System.currentTimeMillis() < end) {
            wait(100);
        }
        List<String> bodies = received(path);
        return bodies.size() >= count ? bodies.get(count - 1) : null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                synchronized (this) {
                    reply = files.get(path);
                }
                if (reply == null) {
                    reply = new byte[0];
                    status = 404;
                }
            } else {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                reply = answer(path, body, exchange.getRemoteAddress().getAddress().getHostAddress())
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream os = exchange.getResponseBody();
        os.write(reply);
        os.close();
    }

    private synchronized String answer(String path, String body, String callerIp) throws Exception {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
        notifyAll();
        JSONObject request = new JSONObject(body);
        if (path.equals("/location")) {
            String key = "ip".equals(request.optString("type")) ? callerIp : request.optString("key");
            JSONObject place = places.get(key);
            return place != null ? place.toString() : "{}";
        }
        JSONObject reply = new JSONObject().put("replycode", "00");
        if (path.equals("/update")) {
            boolean newer = latest != null && compare(latest.getString("appver"), request.getString("appver")) > 0;
            reply.put("isupdate", newer ? "0" : "1");
            if (newer) {
                for (String key : new String[] { "appver", "publog", "apppath", "forceupdate" }) {
                    reply.put(key, latest.getString(key));
                }
            }
        }
        return reply.toString();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
