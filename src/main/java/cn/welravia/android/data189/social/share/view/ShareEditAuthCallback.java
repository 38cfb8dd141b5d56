/*
 * Resumes a share once authorization returns text: the text is stored in shareText first so each
 * share method can read it, then the call is routed by shareType.
 */
package cn.welravia.android.data189.social.share.view;

import cn.welravia.android.data189.social.share.support.ShareToast;

/**
 * 授权回调类
 * 
 * 
 */
class ShareEditAuthCallback implements ShareToast.AuthCallback {

	final ShareEditActivity activity;

	ShareEditAuthCallback(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccessTokenReceived(String text) {
		activity.shareText = text;
		switch (activity.shareType) {
		case YIXIN:
			activity.shareToYixin();
			break;
		case WECHAT:
			activity.shareToWechat();
			break;
		case SINA:
			activity.shareToSina();
			break;
		case TENCENT:
			activity.shareToTencent();
			break;
		// Other channels keep the stored text but start no share.
		default:
			break;
		}
	}

}
