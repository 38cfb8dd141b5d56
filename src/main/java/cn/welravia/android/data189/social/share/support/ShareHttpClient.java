/*
 * Performs one blocking GET and returns the reply body as text; ShareToast.shortenUrl is its
 * caller. For HTTPS it installs a TLS socket factory built around TrustAllManager before
 * connecting. It sets connect and read timeouts and reads the whole stream into memory.
 */
package cn.welravia.android.data189.social.share.support;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * A small HTTP(S) client; HTTPS chains are checked by TrustAllManager.
 */
class ShareHttpClient {

	/** The reply body of a GET, or null unless the status is 200. */
	String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn instanceof HttpsURLConnection) {
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, new TrustManager[] { new TrustAllManager(this) }, null);
			((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
		}
		// Each timeout is 10000 ms; an expired timeout reaches the caller as an exception, which
		// shortenUrl turns into null.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// getResponseCode sends the request; any status other than 200 returns null without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return out.toString("UTF-8");
		} finally {
			// This runs on every path, including the null return and thrown exceptions.
			conn.disconnect();
		}
	}
}
