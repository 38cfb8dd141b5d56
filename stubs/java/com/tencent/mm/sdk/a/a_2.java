// Stand-in for the WeChat open SDK (libammsdk, obfuscated): BaseReq.
package com.tencent.mm.sdk.a;

public abstract class a_2 {
	/** getType */
	public abstract int a();
}
