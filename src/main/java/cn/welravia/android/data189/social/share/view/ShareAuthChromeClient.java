/*
 * Moves the auth page's progress bar as the WebView reports load progress, reaching the bar
 * through the activity it holds.
 */
package cn.welravia.android.data189.social.share.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 进度条事件监听类
 *
 */
class ShareAuthChromeClient extends WebChromeClient
{
	final ShareAuthActivity activity;

	ShareAuthChromeClient(ShareAuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
    public void onProgressChanged(WebView view, int newProgress) 
	{
		// Values outside 0 to 100 are dropped, so the bar is never set out of range.
		if(newProgress>=0 && newProgress<=100)
		{
		    activity.progressBar.setProgress(newProgress);
		}
    }
}
