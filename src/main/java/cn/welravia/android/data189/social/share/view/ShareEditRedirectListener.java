/*
 * Receives the result of a Sina request and, on success, opens the share editor with the Sina
 * share title as its TITLE extra.
 */
package cn.welravia.android.data189.social.share.view;

import android.content.Intent;
import android.util.Log;

import cn.welravia.android.data189.social.share.support.ShareChannelIds;

/**
 * 请求完成后打开分享编辑页面
 * 
 * 
 */
class ShareEditRedirectListener implements com.weibo.sdk.android.net.e {

	final ShareEditActivity activity;

	ShareEditRedirectListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.weibo.sdk.android.e e) {

	}

	@Override
	public void a(String url) {
		Log.e("requestListener", "requestListener url:" + url);
		// The returned URL is passed to b_2.b before the editor is started.
		com.weibo.sdk.android.d.b_2.b(url);
		// 新浪分享界面的标题
		String shareTextString = activity.context.getText(ShareChannelIds
				.getShareTitleSinaId(activity.context)).toString();
		Intent intent = new Intent();
		intent.setClass(activity.context, ShareEditActivity.class);
		intent.putExtra("TITLE", shareTextString);
		// The current activity is not finished here.
		activity.context.startActivity(intent);
	}

}
