// Stand-in for the WeChat open SDK (libammsdk, obfuscated): IWXAPIEventHandler.
package com.tencent.mm.sdk.a;

public interface e {
	/** onResp */
	void a(b_2 resp);

	/** onReq */
	void a(a_2 req);
}
