// Stand-in for the Sina Weibo SDK 2.x (obfuscated): StatusesAPI. No weibo service stands behind it:
// each status is kept in posts and answered as a success while the token is valid.
package com.weibo.sdk.android.a;

import java.util.ArrayList;
import java.util.List;

import com.weibo.sdk.android.net.e;

public class a_2 {
	public static final List<String> posts = new ArrayList<String>();
	private final com.weibo.sdk.android.a_2 token;

	public a_2(com.weibo.sdk.android.a_2 token) {
		this.token = token;
	}

	/** update */
	public void a(String content, String lat, String lon, e listener) {
		post(content, listener);
	}

	/** upload */
	public void a(String content, String file, String lat, String lon, e listener) {
		post(content, listener);
	}

	/**
	 * Synchronous and offline; the real API posts over the network and calls back later.
	 */
	private void post(String content, e listener) {
		if (!token.a()) {
			listener.a(new com.weibo.sdk.android.e("expired_token", 21327));
			return;
		}
		posts.add(content);
		listener.a("{\"id\":" + posts.size() + "}");
	}
}
