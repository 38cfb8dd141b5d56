/*
 * Fetches the user's name and avatar off the main thread and posts the result to activity.handler.
 * One blocking request is made and its response parsed per channel; a message with what set to
 * REQUEST_ALBUM carries the name and imageUrl bundle values, while REQUEST_CAMERA signals failure
 * without data. The handler side must read the same bundle keys.
 */
package cn.welravia.android.data189.social.share.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;

/**
 * 获取用户名及头像的线程
 * 
 * 
 */
class ShareEditUserInfoThread extends Thread {

	final ShareEditActivity activity;

	private final String requestUrl;
	private final String requestToken;
	private final com.weibo.sdk.android.f requestParameters;

	ShareEditUserInfoThread(ShareEditActivity activity, String url, String token,
			com.weibo.sdk.android.f params) {
		this.activity = activity;
		requestUrl = url;
		requestToken = token;
		requestParameters = params;
	}

	@Override
	public void run() {
		try {
			// The pic entry of the parameters is passed as its own argument; a null parameter set
			// throws here and lands in the catch.
			String resp = com.weibo.sdk.android.net.c_2.a(requestUrl, requestToken,
					requestParameters, requestParameters.b("pic"));
			Log.e("result", "resp:" + resp);
			// Channels other than Sina and Tencent parse nothing and send no message.
			if (activity.shareType == ShareChannel.SINA) {
				JSONObject json = new JSONObject(resp);
				String userName = json.getString("screen_name");
				String userImgUrl = json.getString("profile_image_url");
				Message msg = activity.handler.obtainMessage();
				msg.what = ShareEditActivity.REQUEST_ALBUM;
				Bundle data = new Bundle();
				data.putString("name", userName);
				data.putString("imageUrl", userImgUrl);
				msg.setData(data);
				activity.handler.sendMessage(msg);
			} else if (activity.shareType == ShareChannel.TENCENT) {
				JSONObject json = new JSONObject(resp);
				// 0为成功
				if ("0".equals(json.getString("errcode"))) {
					JSONObject dataObject = json.getJSONObject("data");
					Message msg = activity.handler.obtainMessage();
					msg.what = ShareEditActivity.REQUEST_ALBUM;
					Bundle data = new Bundle();
					data.putString("name", dataObject.getString("nick"));
					data.putString("imageUrl", dataObject.getString("head"));
					msg.setData(data);
					activity.handler.sendMessage(msg);
				} else {
					Message msg = activity.handler.obtainMessage();
					msg.what = ShareEditActivity.REQUEST_CAMERA;
					activity.handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Any failure, network or JSON such as a missing screen_name, sends REQUEST_CAMERA so
			// the handler still gets a message.
			Message msg = activity.handler.obtainMessage();
			msg.what = ShareEditActivity.REQUEST_CAMERA;
			activity.handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
