// Stand-in for the Sina Weibo SDK 2.x (obfuscated): RequestListener.
package com.weibo.sdk.android.net;

public interface e {
	/** onComplete */
	void a(String response);

	/** onError */
	void a(com.weibo.sdk.android.e exception);
}
