/*
 * Closes the auth page on click; destroyWebView runs before finish so the WebView is released
 * while the activity still exists.
 */
package cn.welravia.android.data189.social.share.view;

import android.view.View;

/**
 * 关闭授权页面的点击监听类
 *
 */
class ShareAuthClickListener implements View.OnClickListener
{
	final ShareAuthActivity activity;
	
	ShareAuthClickListener(ShareAuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.destroyWebView();
		activity.finish();
	}

}
