/*
 * Overrides the WechatHandlerActivity response hook to only log resp.a under tag lhx.
 */
package cn.welravia.android.data189.social.share.wxapi;

import android.util.Log;

import com.tencent.mm.sdk.a.b_2;

/**
 * 微信分享后的回调页面
 * 
 */
public class WXEntryActivity extends WechatHandlerActivity {
	@Override
	public void handleResponse(b_2 resp) {
		Log.e("lhx", "resp:" + resp.a);
	}
}
