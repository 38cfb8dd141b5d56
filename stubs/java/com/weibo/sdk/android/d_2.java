// Stand-in for the Sina Weibo SDK 2.x (obfuscated): WeiboDialogError.
package com.weibo.sdk.android;

public class d_2 extends Throwable {
	public d_2(String message, int errorCode, String failingUrl) {
		super(message + " (" + errorCode + ") " + failingUrl);
	}
}
