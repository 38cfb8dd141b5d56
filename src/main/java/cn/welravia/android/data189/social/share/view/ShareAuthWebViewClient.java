/*
 * Drives the in-app auth web page for the Sina and Tencent channels, branching each callback on
 * activity.shareType. For Tencent, a URL containing access_token is caught in
 * shouldOverrideUrlLoading or onPageStarted, saved through saveTencentAuth with the APP_KEY intent
 * extra, and on success reported to authCallback before the activity finishes. For Sina, redirect
 * URLs go to handleRedirectUrl and load errors go to authListener. The progress bar is shown when
 * a page starts and hidden when it finishes.
 */
package cn.welravia.android.data189.social.share.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weibo.sdk.android.d_2;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.ShareConfig.SinaConfig;
import cn.welravia.android.data189.social.share.support.ShareToast;

/**
 * webview事件监听类
 *
 */
class ShareAuthWebViewClient extends WebViewClient
{
	final ShareAuthActivity activity;

	ShareAuthWebViewClient(ShareAuthActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) 
	{
		boolean flag = true;
		switch(activity.shareType) 
		{
			case SINA:
				// An sms: link is handed to the system messaging app instead of the WebView;
				// "sms:12345" gives address "12345", and replace strips every "sms:" in the
				// string, not only the prefix.
				if (urlNewString.startsWith("sms:")) {
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.putExtra("address",
							urlNewString.replace("sms:", ""));
					sendIntent.setType("vnd.android-dir/mms-sms");
					activity.startActivity(sendIntent);
					flag = true;
					// Returning true tells the WebView the URL was handled, so it does not try to
					// load it.
					return flag;
				}
				break;
			case TENCENT:
				if (urlNewString.indexOf("access_token") != -1) {
					// tokenSaved gates the save; when saveTencentAuth returns false nothing is
					// reported and the URL still goes to super below.
					if(!activity.tokenSaved) {
						if(activity.saveTencentAuth(activity.context, urlNewString, 
								activity.getIntent().getStringExtra("APP_KEY"))){
	                    	activity.authCallback.onAuthResult(true, ShareChannel.TENCENT);
	                    	ShareToast.show(activity.context, "认证成功", false);
	                    	activity.finish();
	                    }
					}
				}
				break;
			default:
				break;
		}
		// Every case not returned above ends here, including a Tencent token URL after a
		// successful save.
		flag = super.shouldOverrideUrlLoading(view, urlNewString);
		return flag;
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		switch(activity.shareType) 
		{
			case SINA:
				// The Sina error is wrapped with its description, code and failing URL for
				// authListener, while the Tencent branch reports failure and shows a toast.
				activity.authListener.a(new d_2(description, errorCode, failingUrl));
				break;
			case TENCENT:
				activity.authCallback.onAuthResult(false, ShareChannel.TENCENT);
				ShareToast.show(activity.context, "认证失败", false);
				break;
			default:
				break;
		}
	}
	
	@Override
    public void onPageStarted(WebView view, String urlOldString, Bitmap favicon)
    {
		switch(activity.shareType) {
			case SINA:
				// Stopping the load after handleRedirectUrl keeps the WebView from fetching the
				// redirect page itself.
				if (urlOldString.startsWith(SinaConfig.getRedirectUrl())) {  
					activity.handleRedirectUrl(view, urlOldString);  
					view.stopLoading();  
				}  
				break;
			case TENCENT:
				// Same token check as in shouldOverrideUrlLoading, since a token URL can reach the
				// page start without passing through that method.
				if (urlOldString.indexOf("access_token") != -1) {
					if(!activity.tokenSaved) {
						if(activity.saveTencentAuth(activity.context, urlOldString, 
								activity.getIntent().getStringExtra("APP_KEY"))){
		                    	activity.authCallback.onAuthResult(true, ShareChannel.TENCENT);
		                    	ShareToast.show(activity.context, "认证成功", false);
		                    	activity.finish();
		                }
					}
				}
				break;
			default:
				break;
		}
		
        super.onPageStarted(view, urlOldString, favicon);
        //开启进度条
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String urlOldString)
    {
        super.onPageFinished(view, urlOldString);
        switch(activity.shareType) {
			// Only a default case exists, so the bar is hidden for every channel.
			default:
				activity.progressBar.setVisibility(View.GONE);
				break;
		}
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
        // 证书错误时不继续加载
        handler.cancel();
    }
}
