// Stand-in for the WeChat open SDK (libammsdk, obfuscated): WXTextObject.
package com.tencent.mm.sdk.a;

public class l {
	/** text */
	public String a;
}
