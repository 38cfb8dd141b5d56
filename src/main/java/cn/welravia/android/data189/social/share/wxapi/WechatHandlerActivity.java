/*
 * On creation, hands the Tencent SDK this activity's context, the app ID from
 * ShareConfig.WechatConfig, its launching intent and a WechatRespHandler bound to this activity.
 * WechatRespHandler toasts the result, calls handleResponse, an empty hook that subclasses
 * override, and finishes this activity.
 */
package cn.welravia.android.data189.social.share.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welravia.android.data189.social.share.ShareConfig;

import com.tencent.mm.sdk.a.b_2;
import com.tencent.mm.sdk.a.e;
import com.tencent.mm.sdk.a.i;

/**
 * 微信分享后的回调页面
 * 
 */
public class WechatHandlerActivity extends Activity {

	public interface ResponseListener {
	}

	WechatHandlerActivity activity;
	Context context = this;
	private e responseListener = new WechatRespHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		String appId = ShareConfig.WechatConfig.getAppId();
		i.a(this.context, appId, false).a(this.getIntent(), responseListener);
	}

	public void handleResponse(b_2 resp) {
	}

}
