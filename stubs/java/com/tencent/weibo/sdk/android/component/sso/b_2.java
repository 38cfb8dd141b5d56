// Stand-in for the Tencent Weibo SDK (obfuscated): OnAuthListener of the single sign-on helper.
package com.tencent.weibo.sdk.android.component.sso;

public interface b_2 {
	/** onWeiBoNotInstalled */
	void a();

	/** onWeiboVersionMisMatch */
	void b();

	/** onAuthFail */
	void a(int result, String err);

	/** onAuthPassed */
	void a(String name, c_2 token);
}
