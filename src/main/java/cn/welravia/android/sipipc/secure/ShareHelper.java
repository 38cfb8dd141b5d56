/*
 * Writes the share text and link into ShareConfig's static fields, then starts
 * ShareSelectionActivity, so the values are in place before the picker opens.
 */
package cn.welravia.android.sipipc.secure;

import android.content.Context;
import android.content.Intent;

import cn.welravia.android.data189.social.share.ShareConfig;
import cn.welravia.android.data189.social.share.view.ShareSelectionActivity;
import cn.welravia.android.sipipc.R;

/**
 * Shares the app: hands the social share module the app's text and link, then opens its channel
 * picker.
 */
public class ShareHelper {

	private Context context;

	/** context starts the picker, so it is the calling activity. */
	public ShareHelper(Context context) {
		this.context = context;
	}

	public void share() {
		// These statics are shared, so each share() call overwrites the values an earlier call
		// set.
		ShareConfig.shareText = context.getString(R.string.share_app_text);
		ShareConfig.shareLink = context.getString(R.string.share_app_link);
		context.startActivity(new Intent(context, ShareSelectionActivity.class));
	}
}
