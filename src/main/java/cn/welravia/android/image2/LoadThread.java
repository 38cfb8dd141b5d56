/*
 * Background thread that downloads one URL, caches the result under that URL, and posts it to the
 * given handler.
 */
package cn.welravia.android.image2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class LoadThread extends Thread {
	final ImageLoader loader;
    private final String url;
    private final Handler handler;

	LoadThread(ImageLoader loader, String url, Handler handler) {
		this.loader = loader;
		this.url = url;
        this.handler = handler;
    }

	@Override
	public void run() {
		Drawable drawable = ImageLoader.fetchDrawable(url);
		// Caches even a null drawable; ImageLoader treats such an entry as a miss and downloads
		// again on the next request.
		ImageLoader.imageCache.put(url, new SoftReference<Drawable>(drawable));
		Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
	}
}
