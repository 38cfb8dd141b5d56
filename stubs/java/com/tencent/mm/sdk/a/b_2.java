// Stand-in for the WeChat open SDK (libammsdk, obfuscated): BaseResp.
package com.tencent.mm.sdk.a;

public class b_2 {
	/** errCode: 0 ok, -2 cancelled, -4 denied */
	public int a;
}
