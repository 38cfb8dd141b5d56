// Stand-in for the WeChat open SDK (libammsdk, obfuscated): IWXAPI. The WeChat app counts as
// installed when the package manager knows it; sent requests are kept in sent, and a result
// reaches the handler through the errcode extra of the intent the app starts us with.
package com.tencent.mm.sdk.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class d {
	public static final List<a_2> sent = new ArrayList<a_2>();
	private final Context context;

	d(Context context) {
		this.context = context;
	}

	/** isWXAppInstalled */
	public boolean a() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** isWXAppSupportAPI */
	public boolean b() {
		// Install check only; the real SDK also checks the supported API version.
		return a();
	}

	/** registerApp */
	public boolean a(String appId) {
		return true;
	}

	/** handleIntent */
	public boolean a(Intent intent, e handler) {
		if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
			return false;
		}
		b_2 resp = new b_2();
		resp.a = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
		handler.a(resp);
		return true;
	}

	/** sendReq */
	public boolean a(a_2 req) {
		// Only recorded; the real SDK launches the app.
		sent.add(req);
		return true;
	}
}
