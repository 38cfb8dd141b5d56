/*
 * Handles a Sina share response the same way on both paths: errors report failure to shareApi,
 * dismiss the progress view and keep the editor open, while a completed request records the share,
 * reports success and closes the editor.
 */
package cn.welravia.android.data189.social.share.view;

import cn.welravia.android.data189.social.share.support.ShareToast;
import cn.welravia.android.data189.social.share.support.SnsLog;

/**
 * 微博分享监听类
 * 
 * 
 */
class ShareEditSinaListener implements com.weibo.sdk.android.net.e {

	final ShareEditActivity activity;

	ShareEditSinaListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.weibo.sdk.android.e e) {
		SnsLog.debug("SINA onError");
		activity.shareApi.reportResult(false, activity.shareType);
		activity.dismissProgress();
		ShareToast.show(activity.context, "分享失败", true);
	}

	@Override
	public void a(String response) {
		SnsLog.debug("SINA onComplete");
		ShareToast.recordShare(activity.context, activity.shareType);
		activity.shareApi.reportResult(true, activity.shareType);
		activity.dismissProgress();
		// finish runs only on success, so after a failure the user stays in the editor.
		activity.finish();
		ShareToast.show(activity.context, "分享成功", true);
	}
}
