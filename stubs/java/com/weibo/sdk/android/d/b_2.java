// Stand-in for the Sina Weibo SDK 2.x (obfuscated): Utility, parsing of redirects and replies.
package com.weibo.sdk.android.d;

import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
	/** parseUrl: the query and fragment parameters of a redirect URL */
	public static Bundle a(String url) {
		Uri uri = Uri.parse(url);
		Bundle values = b(uri.getEncodedQuery());
		values.putAll(b(uri.getEncodedFragment()));
		return values;
	}

	/** decodeUrl: a reply as key=value pairs or as a JSON object */
	public static Bundle b(String s) {
		Bundle values = new Bundle();
		if (s == null) {
			return values;
		}
		if (s.trim().startsWith("{")) {
			try {
				JSONObject json = new JSONObject(s);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					values.putString(key, json.optString(key));
				}
			} catch (JSONException ignored) {
			}
			return values;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return values;
	}
}
