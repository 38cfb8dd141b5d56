// Stand-in for the Sina Weibo SDK 2.x (obfuscated): Oauth2AccessToken.
package com.weibo.sdk.android;

public class a_2 {
	public String token = "";
	/** expiry in ms since the epoch, 0 for none */
	public long expiresTime;

	public a_2() {
	}

	public a_2(String token, String expiresIn) {
		this.token = token == null ? "" : token;
		if (expiresIn != null && !expiresIn.equals("") && !expiresIn.equals("0")) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		}
	}

	/** isSessionValid */
	public boolean a() {
		return token.length() > 0 && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	/** getToken */
	public String b() {
		return token;
	}
}
