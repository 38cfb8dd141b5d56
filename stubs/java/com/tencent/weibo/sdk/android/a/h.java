// Stand-in for the Tencent Weibo SDK (obfuscated): WeiboAPI. No weibo service stands behind it:
// each post is kept in posts and answered as a success while the account holds a token.
package com.tencent.weibo.sdk.android.a;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import com.tencent.weibo.sdk.android.a.b.i;

public class h {
	public static final List<String> posts = new ArrayList<String>();
	private final com.tencent.weibo.sdk.android.b.a_2 account;

	public h(com.tencent.weibo.sdk.android.b.a_2 account) {
		this.account = account;
	}

	/** isAuthorizeExpired: AUTHORIZETIME plus EXPIRES_IN, both in seconds, lies in the past */
	public boolean a(Context context) {
		try {
			long authorized = Long.parseLong(i.a(context, "AUTHORIZETIME"));
			long expiresIn = Long.parseLong(i.a(context, "EXPIRES_IN"));
			return System.currentTimeMillis() / 1000L > authorized + expiresIn;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** addWeibo */
	public void a(Context context, String content, String format, double longitude, double latitude,
			int syncFlag, int syncTag, com.tencent.weibo.sdk.android.c.a_2 callback, Class<?> type, int resultType) {
		post(content, callback);
	}

	/** addPic */
	public void a(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
			int syncFlag, int syncTag, com.tencent.weibo.sdk.android.c.a_2 callback, Class<?> type, int resultType) {
		post(content, callback);
	}

	/**
	 * Answers at once with no network call; the real API sends the post to the weibo service and
	 * calls back later.
	 */
	private void post(String content, com.tencent.weibo.sdk.android.c.a_2 callback) {
		boolean ok = account.token != null && account.token.length() > 0;
		if (ok) {
			posts.add(content);
		}
		callback.a(new com.tencent.weibo.sdk.android.b.e(!ok, ok, ok ? "ok" : "token expired"));
	}
}
