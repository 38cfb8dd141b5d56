// Stand-in for the Tencent Weibo SDK (obfuscated): HttpCallback.
package com.tencent.weibo.sdk.android.c;

public interface a_2 {
	/** onResult */
	void a(Object result);
}
