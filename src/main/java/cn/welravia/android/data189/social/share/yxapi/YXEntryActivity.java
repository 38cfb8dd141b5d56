/*
 * Handles Yixin SDK callbacks and finishes itself after each one. onReq toasts message.b.c for
 * type-1 requests. onResp maps resp.a to a toast: 0 means success and is also recorded as a Yixin
 * share, -2 means cancelled, and any other value means failure. getIYXAPI builds the API object
 * from ShareConfig.YixinConfig's app key on first call and reuses it afterwards.
 */
package cn.welravia.android.data189.social.share.yxapi;

import android.content.Context;
import android.util.Log;

import cn.welravia.android.data189.social.share.ShareConfig;
import cn.welravia.android.data189.social.share.support.ShareToast;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

/**
 * 易信sdk的处理类
 * 
 */
public class YXEntryActivity extends BaseYXEntryActivity {

	private Context context = this;

	private IYXAPI api = null;

	@Override
	public void onReq(BaseReq req) {
		Log.e("onReq", req.toString());
		switch (req.getType()) {
		case 1:
			// Only type 1 is cast to SendMessageToYX.Req; every other type skips the toast and
			// just finishes.
			SendMessageToYX.Req message = (SendMessageToYX.Req) req;
			ShareToast.show(context, message.b.c, false);
			break;

		default:
			break;
		}
		this.finish();
	}

	/**
	 * 回调函数
	 */
	@Override
	public void onResp(final BaseResp resp) {

		Log.e(" IYXAPICallbackEventHandler onResp", resp.a + "");
		switch (resp.a) {

		case 0:
			ShareToast.show(context, "分享成功", false);

			ShareToast.recordShare(context, ShareConfig.ShareChannel.YIXIN);
			break;

		case -2:

			ShareToast.show(context, "分享取消", false);
			break;
		case -4:
		default:
			ShareToast.show(context, "分享失败", false);
			break;

		}
		this.finish();
	}

	@Override
	protected IYXAPI getIYXAPI() {
		// Created on the first call and cached in api, so later calls return the same object.
		if (api == null) {
			api = YXAPIFactory.createYXAPI(this, ShareConfig.YixinConfig
					.getAppKey());
		}

		return api;
	}
}
