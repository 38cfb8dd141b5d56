// Stand-in for the Sina Weibo SDK 2.x (obfuscated): HttpManager. No weibo service stands behind it,
// so every request ends in a WeiboException.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.f;

public class c_2 {
	/** openUrl */
	public static String a(String url, String method, f params, String file) throws com.weibo.sdk.android.e {
		// This stub ignores params and file, unlike the SDK, which sends the request.
		throw new com.weibo.sdk.android.e("no weibo service: " + method + " " + url, -1);
	}
}
