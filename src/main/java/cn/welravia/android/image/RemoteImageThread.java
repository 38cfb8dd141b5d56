/*
 * Downloads an image on a background thread and decodes it. It stores the bitmap on the activity
 * and reports success (-1) or failure (0) through the activity's handler.
 */
package cn.welravia.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class RemoteImageThread extends Thread {
	final ViewLocalImageActivity activity;
	private final String url;

	RemoteImageThread(ViewLocalImageActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void run() {
		// 0 stays as the result if decoding returns null or if any step throws.
		int result = 0;
		try {
			URL remoteUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) remoteUrl
					.openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap != null) {
				result = -1;
				// The bitmap is stored before the message is sent, so the handler finds it already
				// set.
				activity.bitmap = bitmap;
			} else {
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This line sits outside the try, so an outcome message is sent in every case.
		activity.handler.obtainMessage(result).sendToTarget();
	}
}
