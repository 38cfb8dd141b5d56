/*
 * A click listener that holds a context, an intent action and a URI string, all fixed at
 * construction. Each click logs the URI and starts an activity for that action and the parsed URI.
 * The two-argument constructor uses ACTION_VIEW; the three-argument one lets subclasses such as
 * ConnectUsPhoneListener use ACTION_DIAL.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.welravia.android.sipipc.common.Log;

/**
 * Opens a fixed address with the generic VIEW action (a web page in the browser, or a "tel:" number
 * in the dialer). Shared by the link rows of AboutActivity and ConnectUsActivity.
 */
class WebLinkListener implements View.OnClickListener {
	private final Context context;
	private final String action;
	private final String url;

	WebLinkListener(Context context, String url) {
		this(context, Intent.ACTION_VIEW, url);
	}

	WebLinkListener(Context context, String action, String url) {
		this.context = context;
		this.action = action;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Log.d("link url", url);
		Intent intent = new Intent(action, Uri.parse(url));
		// startActivity throws ActivityNotFoundException when no installed app handles the intent.
		context.startActivity(intent);
	}
}
