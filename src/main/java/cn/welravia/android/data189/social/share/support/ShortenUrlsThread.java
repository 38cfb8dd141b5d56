/*
 * Rewrites each URL in a share text into a redirect link, shortened when possible, on a background
 * thread, and passes the result to a callback. It stores the intermediate and final text in the
 * static ShareToast.shareText and may fill ShareToast.projectId, so all runs share that state.
 */
package cn.welravia.android.data189.social.share.support;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;

/**
 * 批量缩连接线程.
 */
class ShortenUrlsThread extends Thread { 	
	private final Context context;
	private final String text;
	private final ShareChannel channel;
	private final ShareToast.Callback callback;
	
	ShortenUrlsThread(Context context, String text, ShareChannel channel, ShareToast.Callback callback) {
		super();
		this.context = context;
		this.text = text;
		this.channel = channel;
		this.callback = callback;
	}

	@Override
	public void run() {
		Looper.prepare();
		// When no project id can be obtained, no URL is rewritten and the callback receives
		// whatever ShareToast.shareText already held, not this thread's text.
		if(ShareToast.projectId == null) {
			ShareToast.projectId = ShareToast.getProjectId(context);
		}
		if(ShareToast.projectId != null) {
			ShareToast.shareText = text;
			for(String url : ShareToast.extractUrls(ShareToast.shareText)) {
				// The project id is concatenated directly in front of the URL; the pair is encoded
				// as the url parameter, keeping ':' and '/' as they are.
				String redirectUrl = System.getProperty("sipipc.share", "http://www.sns-share.example") + "/tss/redirect.do?url=" + Uri.encode(ShareToast.projectId + url, ":/") + "&channel=" + channel.toString();
				String shortenUrl = ShareToast.shortenUrl(redirectUrl);
				if(shortenUrl != null) {
					// Each URL is replaced everywhere it occurs and followed by a space; when
					// shortenUrl returns null, the long redirect link is used instead.
					ShareToast.shareText = ShareToast.shareText.replace(url, shortenUrl + " ");
				} else {
					ShareToast.shareText = ShareToast.shareText.replace(url, redirectUrl + " ");
				}
			}			
		} 
		callback.onComplete(ShareToast.shareText);
		super.run();
		// Looper.loop blocks until the looper is quit, so the thread keeps running after the
		// callback has been called.
		Looper.loop();
	}
}
