// Stand-in for the Sina Weibo SDK 2.x (obfuscated): WeiboException.
package com.weibo.sdk.android;

public class e extends Exception {
	public e(String message, int statusCode) {
		super(message + " (" + statusCode + ")");
	}
}
