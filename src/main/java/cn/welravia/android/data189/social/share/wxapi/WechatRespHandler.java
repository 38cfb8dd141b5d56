/*
 * Turns a result object's a value into a toast: 0 means success and is also recorded as a WeChat
 * share, -2 means cancelled, and any other value means failure. It then forwards the object to the
 * activity's handleResponse and finishes the activity; the request method only logs.
 */
package cn.welravia.android.data189.social.share.wxapi;

import android.util.Log;

import cn.welravia.android.data189.social.share.ShareConfig;
import cn.welravia.android.data189.social.share.support.ShareToast;

import com.tencent.mm.sdk.a.a_2;
import com.tencent.mm.sdk.a.b_2;
import com.tencent.mm.sdk.a.e;

class WechatRespHandler implements e {

	final WechatHandlerActivity activity;

	WechatRespHandler(WechatHandlerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(b_2 resp) {
		Log.e("WXEntryActivity onResp", resp.a + "");

		switch (resp.a) {
		case 0:
			ShareToast.show(activity.context, "分享成功", false);

			ShareToast.recordShare(activity.context, ShareConfig.ShareChannel.WECHAT);
			break;
		case -2:
			ShareToast.show(activity.context, "分享取消", false);
			break;

		case -4:
		default:
			ShareToast.show(activity.context, "分享失败", false);
			break;

		}

		// Goes through the activity field set in onCreate, so a subclass override such as
		// WXEntryActivity's is the one that runs.
		activity.activity.handleResponse(resp);
		activity.finish();
	}

	@Override
	public void a(a_2 req) {
		Log.e("WXEntryActivity onResp", req.toString());

		switch (req.a()) {
		default:
			return;
		}
	}

}
