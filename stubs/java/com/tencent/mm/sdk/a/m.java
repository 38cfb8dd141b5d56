// Stand-in for the WeChat open SDK (libammsdk, obfuscated): WXWebpageObject.
package com.tencent.mm.sdk.a;

public class m {
	/** webpageUrl */
	public String a;
}
