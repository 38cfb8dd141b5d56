/*
 * Reports the outcome of a Sina share request. On error the failure goes to shareApi and the
 * progress view is dismissed while the editor stays open; on success the share is recorded,
 * reported to shareApi, and the editor finishes before the success toast.
 */
package cn.welravia.android.data189.social.share.view;

import cn.welravia.android.data189.social.share.support.ShareToast;
import cn.welravia.android.data189.social.share.support.SnsLog;

class ShareEditSinaCallback implements com.weibo.sdk.android.net.e {

	final ShareEditActivity activity;

	ShareEditSinaCallback(ShareEditActivity activity) {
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
		activity.finish();
		ShareToast.show(activity.context, "分享成功", true);
	}

}
