/*
 * Handles the callbacks of the Yixin SDK entry activity: each request or response shows a short
 * toast and then closes the activity. The toast text for a response is picked from the value of
 * resp.a. getIYXAPI builds its API object once, from the configured app key.
 */
package cn.welravia.android.sipipc.yxapi;

import android.content.Context;
import android.util.Log;

import cn.welravia.android.data189.social.share.ShareConfig.YixinConfig;
import cn.welravia.android.data189.social.share.support.ShareToast;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity {
	
	private Context appContext;
	
	private IYXAPI yxApi = null;

	public YXEntryActivity()
	{
		super();
		// The activity itself serves as the context for every toast it shows.
		this.appContext = (Context)this;
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("onReq", req.toString());
		// Only type 1 is cast and toasted; any other type skips the toast but still reaches
		// finish().
		switch (req.getType()) {
		case 1:
			SendMessageToYX.Req sendReq = (SendMessageToYX.Req)req;
			ShareToast.show(appContext, sendReq.b.c, false);
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(" IYXAPICallbackEventHandler onResp",resp.a+"");
		String result = null;

		// Only 0 and -2 get their own texts; -4 and every other value show the same failure text.
		switch (resp.a) {
			case 0:
				result = "分享成功";
	
				break;
			case -2:
				result = "分享取消";
				break;
			case -4:
				result = "分享失败";
				break;
			default:
				result = "分享失败";
				break;
		}

		ShareToast.show(appContext, result, false);
		finish();
	}

	@Override
	protected IYXAPI getIYXAPI() {
		// Built on the first call and then cached, so later calls return the same instance.
		if (null == yxApi) {
			yxApi = YXAPIFactory.createYXAPI(this, YixinConfig.getAppKey());
		}
		return yxApi;
	}
}
