// Stand-in for the Sina Weibo SDK 2.x (obfuscated): WeiboParameters.
package com.weibo.sdk.android;

import java.util.LinkedHashMap;

public class f extends LinkedHashMap<String, String> {
	/** add */
	public void a(String key, String value) {
		put(key, value);
	}

	/** getValue */
	public String b(String key) {
		return get(key);
	}
}
