/*
 * Puts an asynchronously loaded thumbnail into a camera row of IpcListAdapter, but only if that
 * row is still bound to the same image link.
 */
package cn.welravia.android.sipipc.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.welravia.android.image2.ImageLoader;

class ImageLoadCallback implements ImageLoader.ImageCallback {

	final IpcListAdapter.IpcItemBinder binder;

	ImageLoadCallback(IpcListAdapter.IpcItemBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url) {
		// findViewWithTag on the icon itself returns it only when its tag still equals url, so a
		// row reused for another camera is left alone.
		ImageView view = (ImageView) binder.viewHolder.iconView
				.findViewWithTag(url);
		if (view != null && drawable != null) {
			view.setImageDrawable(drawable);
		}
	}

}
