/*
 * Reports a single share event to a remote service on a background thread. run builds a JSON
 * object holding the project id, terminal id, OS type and timestamp taken from ShareToast, and
 * chooses the channel name to report. It posts the JSON form-encoded as the single field
 * SNSShareRequest. The response is not read, and each caught exception is only printed, so the
 * caller gets neither a result nor an error.
 */
package cn.welravia.android.data189.social.share.support;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.ShareConfig.WechatConfig;
import cn.welravia.android.data189.social.share.ShareConfig.YixinConfig;

class ShareInfoUploadThread extends Thread {
	private final Context context;
	private final ShareChannel channel;
	
	ShareInfoUploadThread(Context context, ShareChannel channel) {
		super();
		this.context = context;
		this.channel = channel;
	}

	@Override
	public void run() {
		try {
			SnsLog.debug("分享信息上传");
			//stpe1: 初始化请求参数
			HttpParams httpParams = new BasicHttpParams(); 
			// 设置连接超时和 Socket 超时
			int timeoutConnection = 10000;
			// The connection and socket read timeouts are both 10000 ms, so a stalled server ends
			// the request with an IOException after about ten seconds in either stage.
			HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
	        HttpClient client = new DefaultHttpClient(httpParams);
	        // The base address comes from the system property sipipc.share, with a built-in host
	        // used when the property is unset; the API path is appended to it.
	        HttpPost httpPost = new HttpPost(System.getProperty("sipipc.share", "http://www.sns-share.example") + "/tss/api/term/SNSShare.do");
	        List<NameValuePair> parameters = new ArrayList<NameValuePair>();  
	        JSONObject requestParams = new JSONObject();
	        
	        requestParams.put("projectid", ShareToast.getProjectId(context));
	        requestParams.put("termid", ShareToast.getTermId(context));
	        requestParams.put("ostype", "0");
	        requestParams.put("time", ShareToast.getTimestamp());
	        
	        // 判读渠道状态，如果为易信或微信，且为已授权状态则渠道改为易信朋友圈或微信朋友圈
			if(channel.equals(ShareChannel.YIXIN)) {
				// Yixin and WeChat are reported as their friend variants only when authorized. For
				// example, WECHAT with WechatConfig.isAuthorized() true is sent as WECHATFRIEND,
				// and with it false as WECHAT. Other channels are sent under their own toString
				// name.
				if(YixinConfig.isAuthorized()) {
					requestParams.put("shareChannel", ShareChannel.YIXINFRIEND.toString());
				} else {
					requestParams.put("shareChannel", ShareChannel.YIXIN.toString());
				}
			} else if(channel.equals(ShareChannel.WECHAT)) {
				if(WechatConfig.isAuthorized()) {
					requestParams.put("shareChannel", ShareChannel.WECHATFRIEND.toString());
				} else {
					requestParams.put("shareChannel", ShareChannel.WECHAT.toString());
				}
			} else {
				requestParams.put("shareChannel", channel.toString());
			}
	
	        
	        // The whole JSON object travels as one form field value, so the server receives a JSON
	        // string inside a UTF-8 URL-encoded form body.
	        parameters.add(new BasicNameValuePair("SNSShareRequest", requestParams.toString())); 
	        httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));   
	        
	        //stpe4: 发送请求, 获得响应 
			client.execute(httpPost);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This thread was created without a Runnable target, so Thread.run does nothing here.
		super.run();
	}
}
