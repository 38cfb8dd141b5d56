package cn.welravia.android.sipipc.secure;

import android.content.Context;
import android.content.Intent;

import cn.welravia.android.data189.social.share.view.ShareSelectionActivity;

/**
 * Shares the app: opens the social share module's channel picker.
 */
public class ShareHelper {

	private Context context;

	/** context starts the picker, so it is the calling activity. */
	public ShareHelper(Context context) {
		this.context = context;
	}

	public void share() {
		context.startActivity(new Intent(context, ShareSelectionActivity.class));
	}
}
