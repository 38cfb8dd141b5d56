// Stand-in for the WeChat open SDK (libammsdk, obfuscated): WXAPIFactory.
package com.tencent.mm.sdk.a;

import android.content.Context;

public class i {
	/** createWXAPI */
	public static d a(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature are ignored here, unlike the real factory.
		return new d(context);
	}
}
