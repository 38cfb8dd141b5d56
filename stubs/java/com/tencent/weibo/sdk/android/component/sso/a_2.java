// Stand-in for the Tencent Weibo SDK (obfuscated): AuthHelper, single sign-on through the Tencent
// Weibo app. Without the app the listener hears "not installed"; with it the app is asked.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class a_2 {
	private static b_2 listener;

	/** register */
	public static void a(Context context, long appId, String appSecret, b_2 authListener) {
		listener = authListener;
	}

	/** auth */
	public static boolean a(Context context, String name) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.WBlog", 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.a();
			return false;
		}
		Intent intent = new Intent("com.tencent.sso.AUTH");
		intent.setPackage("com.tencent.WBlog");
		context.startActivity(intent);
		return true;
	}

	/** unregister */
	public static void a(Context context) {
		listener = null;
	}
}
