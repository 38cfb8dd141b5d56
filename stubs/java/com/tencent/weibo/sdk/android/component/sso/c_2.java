// Stand-in for the Tencent Weibo SDK (obfuscated): WeiboToken.
package com.tencent.weibo.sdk.android.component.sso;

public class c_2 {
	/** accessToken */
	public String a;
	/** expiresIn */
	public long b;
	/** openID */
	public String d;
	/** omasKey */
	public String f;
}
