// Stand-in for the WeChat open SDK (libammsdk, obfuscated): WXMediaMessage.
package com.tencent.mm.sdk.a;

public class k {
	/** description */
	public String c;
	/** thumbData */
	public byte[] d;
	/** mediaObject */
	public Object e;

	public k() {
	}

	public k(Object mediaObject) {
		e = mediaObject;
	}
}
