/*
 * Loads drawables from URLs. The instance fetchDrawable answers from a soft-reference cache when
 * it can; otherwise it starts a LoadThread and returns null, and the image arrives later through
 * ImageCallback. The static fetchDrawable does the blocking download that LoadThread uses.
 */
package cn.welravia.android.image2;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.welravia.android.sipipc.common.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from URLs asynchronously and keeps them in a soft-referenced cache.
 * */
public class ImageLoader {

	/**
	 * Shared by all instances; entries stay until the URL is written again, but their drawables
	 * can be reclaimed under memory pressure.
	 */
	static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * 从缓存中，加载图片
	 * @param imageUrl 图片URL
	 * @param imageCallback 回调类
	 * @return Drawable对象
	 */
	public Drawable fetchDrawable(final String imageUrl,
			final ImageCallback imageCallback) {

		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			// A cleared reference, or one holding the null stored after a failed load, falls
			// through to a fresh download.
			if (drawable != null) {
				return drawable;
			}
		}

		// The handler is built on the calling thread, so the callback runs there, and that thread
		// needs a Looper.
		Handler handler = new ImageHandler(this, imageCallback, imageUrl);
		LoadThread callBack = new LoadThread(this, imageUrl, handler);
		callBack.start();
		return null;
	}

	/**
	 * 从URL中，加载图片
	 * @param urlString 图片URL
	 * @return Drawable对象
	 */
	public static Drawable fetchDrawable(String urlString) {
		Log.d("loadImageFromUrl:"+urlString);
		InputStream is;
		try {

			is = (InputStream) new URL(urlString).getContent();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure opening the URL or reading its content yields null.
			return null;
		}
		Drawable drawable = Drawable.createFromStream(is, "src");
		return drawable;
	}

	/**
	 * 回调函数异步返回图片
	 */
	public interface ImageCallback {
		public void onImageLoaded(Drawable imageDrawable, String imageUrl);
	}

}
