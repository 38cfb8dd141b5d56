// Stand-in for the Tencent Weibo SDK (obfuscated): AccountModel.
package com.tencent.weibo.sdk.android.b;

public class a_2 {
	public final String token;

	public a_2(String accessToken) {
		token = accessToken;
	}
}
