/*
 * Takes the outcome code posted by RemoteImageThread and ends the loading state of
 * ViewLocalImageActivity on the thread that built this handler.
 */
package cn.welravia.android.image;

import android.os.Handler;
import android.os.Message;

class LoadResultHandler extends Handler {

	final ViewLocalImageActivity activity;

	LoadResultHandler(ViewLocalImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		activity.settingButton.setClickable(true);
		switch (msg.what) {
		// -1 is the success code, which the thread sends only after storing the decoded bitmap in
		// activity.bitmap.
		case -1:
			activity.imageView.setBitmap(activity.bitmap, false);
			String savedPath = activity.saveBitmap(activity.bitmap);
			if(savedPath != null){
				// Pointing imagePath at the saved copy lets sharing send a local file; if saving
				// fails, imagePath keeps the URL.
				activity.imagePath = savedPath;
			}
			break;

		default:
			activity.showToast("图片加载失败!");
			super.handleMessage(msg);
			break;
		}
	}
}
