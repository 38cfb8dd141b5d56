// Stand-in for the Tencent Weibo SDK (obfuscated): Util, the SDK's own preferences.
package com.tencent.weibo.sdk.android.a.b;

import android.content.Context;

public class i {
	/** saveSharePersistent */
	public static void a(Context context, String key, String value) {
		context.getSharedPreferences("ANDROID_SDK", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** getSharePersistent */
	public static String a(Context context, String key) {
		return context.getSharedPreferences("ANDROID_SDK", Context.MODE_PRIVATE).getString(key, "");
	}

	/** clearSharePersistent */
	public static void a(Context context) {
		context.getSharedPreferences("ANDROID_SDK", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
