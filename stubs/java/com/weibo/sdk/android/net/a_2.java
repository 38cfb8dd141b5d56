// Stand-in for the Sina Weibo SDK 2.x (obfuscated): AsyncWeiboRunner, HttpManager on a thread. The
// listener is called on the main thread, since its callers show toasts and finish screens.
package com.weibo.sdk.android.net;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.f;

public class a_2 {
	/** request */
	public static void a(final String url, final f params, final String method, final e listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final String response = c_2.a(url, method, params, params.b("pic"));
					// The SDK calls the listener on the worker thread, but this stub posts it to
					// the main looper.
					main.post(new Runnable() {
						public void run() {
							listener.a(response);
						}
					});
				} catch (final com.weibo.sdk.android.e ex) {
					main.post(new Runnable() {
						public void run() {
							listener.a(ex);
						}
					});
				}
			}
		}.start();
	}
}
