/*
 * Applies user-info results on the handler's thread: messages whose what equals REQUEST_ALBUM
 * carry a name and image URL that are stored for Sina or Tencent, and every message, failures
 * included, ends with refreshAccountView.
 */
package cn.welravia.android.data189.social.share.view;

import android.os.Handler;
import android.os.Message;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.support.SnsLog;

/**
 * 更新用户名的handler
 * 
 * 
 */
class ShareEditUserHandler extends Handler {

	final ShareEditActivity activity;

	ShareEditUserHandler(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ShareEditActivity.REQUEST_ALBUM) {
			String userName = msg.getData().getString("name");
			// "/50" is appended as is, so "img/abc" becomes "img/abc/50", and a missing key yields
			// "null/50".
			String userImgUrl = msg.getData().getString("imageUrl") + "/50";
			SnsLog.debug("userHandler -- name:" + userName + " image:"
					+ userImgUrl);
			if (activity.shareType == ShareChannel.SINA) {
				com.weibo.sdk.android.b.a_2.b(activity.context, userName);
				com.weibo.sdk.android.b.a_2.c(activity.context, userImgUrl);
			} else if (activity.shareType == ShareChannel.TENCENT) {
				// Tencent values go under the USER_NAME and USER_URL keys; other channels store
				// nothing but still refresh.
				com.tencent.weibo.sdk.android.a.b.i
						.a(activity.context, "USER_NAME", userName);
				com.tencent.weibo.sdk.android.a.b.i.a(activity.context,
						"USER_URL", userImgUrl);
			}
		}
		activity.refreshAccountView();
	}
}
