/*
 * Handler that ImageLoader creates for each request; it receives LoadThread's message and passes
 * its Drawable, which may be null, and the requested URL to the ImageCallback, on the thread that
 * created it.
 */
package cn.welravia.android.image2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import cn.welravia.android.image2.ImageLoader.ImageCallback;

class ImageHandler extends Handler {

	final ImageLoader loader;
	
	private final ImageCallback imageCallback;
	private final String imageUrl;

	ImageHandler(ImageLoader imageLoader, ImageCallback imageCallback,
			String imageUrl) {

		this.loader = imageLoader;

		this.imageCallback = imageCallback;
		this.imageUrl = imageUrl;
	}

	@Override
	public void handleMessage(Message message) {

		// message.what is not checked; obj is null when the download failed.
		Drawable drawable = (Drawable) message.obj;
		imageCallback.onImageLoaded(drawable, imageUrl);
	}
}
