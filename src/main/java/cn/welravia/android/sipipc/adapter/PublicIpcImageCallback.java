/*
 * Puts an asynchronously loaded thumbnail into a public camera row, but only if the row's icon is
 * still tagged with that URL, and logs which case happened.
 */
package cn.welravia.android.sipipc.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.welravia.android.image2.ImageLoader;
import cn.welravia.android.sipipc.common.Log;

class PublicIpcImageCallback implements ImageLoader.ImageCallback {
	private final PublicIpcListAdapter.PublicIpcViewHolder holder;
	final PublicIpcListAdapter adapter;

	PublicIpcImageCallback(PublicIpcListAdapter adapter, PublicIpcListAdapter.PublicIpcViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url) {
		// findViewWithTag returns the icon only if its tag still equals url, so a reused row
		// showing another camera is not changed.
		ImageView view = (ImageView) holder.iconView.findViewWithTag(url);
		// A null drawable or a changed tag leaves the current image, usually the placeholder,
		// unchanged.
		if (view != null && drawable != null) {
			view.setImageDrawable(drawable);
			Log.v("loadDrawable case 2");
		} else {
			Log.v("loadDrawable case 3");
		}
	}
}
