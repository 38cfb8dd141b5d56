/*
 * Handles the Tencent share result passed as an Object and cast to the SDK result type; a null
 * result takes no action. When t.a() is true, or t.c() is false, the text from t.d() is shown and
 * a failure reported. Only when t.a() is false and t.c() is true is the share recorded, reported
 * as success and the editor finished; each reported path dismisses the progress view.
 */
package cn.welravia.android.data189.social.share.view;

import cn.welravia.android.data189.social.share.support.ShareToast;

/**
 * 腾讯微博分享回调方法
 * 
 * 
 */
class ShareEditTencentCallback implements com.tencent.weibo.sdk.android.c.a_2 {

	final ShareEditActivity activity;

	ShareEditTencentCallback(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(Object msg) {
		// 微博返回结果
		com.tencent.weibo.sdk.android.b.e t = (com.tencent.weibo.sdk.android.b.e) msg;
		if (t != null) {
			if (t.a()) {
				// 分享失败
				ShareToast.show(activity.context, t.d(), false);
				activity.shareApi.reportResult(false, activity.shareType);
				// 取消loading
				activity.dismissProgress();
			} else {
				if (t.c()) {
					// 分享成功
					ShareToast.recordShare(activity.context, activity.shareType);
					ShareToast.show(activity.context, "分享成功", false);
					activity.shareApi.reportResult(true, activity.shareType);
					// 取消loading
					activity.dismissProgress();
					activity.finish();
				} else {
					ShareToast.show(activity.context, t.d(), false);
					activity.shareApi.reportResult(false, activity.shareType);
					// 取消loading
					activity.dismissProgress();
				}
			}
		}
	}
}
