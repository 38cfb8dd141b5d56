// Stand-in for the Sina Weibo SDK 2.x (obfuscated): AccessTokenKeeper and the user's uid, name and
// avatar, kept in the app's preferences.
package com.weibo.sdk.android.b;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
	}

	/** keepAccessToken */
	public static void a(Context context, com.weibo.sdk.android.a_2 token) {
		prefs(context).edit().putString("token", token.b()).putLong("expiresTime", token.expiresTime).commit();
	}

	/** readAccessToken */
	public static com.weibo.sdk.android.a_2 b(Context context) {
		com.weibo.sdk.android.a_2 token = new com.weibo.sdk.android.a_2();
		token.token = prefs(context).getString("token", "");
		token.expiresTime = prefs(context).getLong("expiresTime", 0);
		return token;
	}

	/** clear */
	public static void a(Context context) {
		prefs(context).edit().clear().commit();
	}

	public static void a(Context context, String uid) {
		prefs(context).edit().putString("uid", uid).commit();
	}

	public static String c(Context context) {
		return prefs(context).getString("uid", "");
	}

	public static void b(Context context, String name) {
		prefs(context).edit().putString("name", name).commit();
	}

	public static void c(Context context, String imageUrl) {
		prefs(context).edit().putString("imageUrl", imageUrl).commit();
	}

	public static String d(Context context) {
		return prefs(context).getString("name", "");
	}

	public static String e(Context context) {
		return prefs(context).getString("imageUrl", "");
	}
}
