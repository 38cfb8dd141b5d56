/*
 * Applies a loaded thumbnail only if the row's icon still carries the URL tag it was requested
 * for. On a plain ImageView, findViewWithTag returns the view itself when its tag equals the URL
 * and null otherwise. A recycled row now showing another file is therefore left alone.
 */
package cn.welravia.android.sipipc.remotefile;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.welravia.android.image2.ImageLoader;

	class RemoteFileIconCallback implements ImageLoader.ImageCallback {
		final RemoteFileAdapter adapter;
		private final RemoteFileAdapter.RemoteFileViewHolder holder;

		RemoteFileIconCallback(RemoteFileAdapter adapter, RemoteFileAdapter.RemoteFileViewHolder holder) {
			this.adapter = adapter;
			this.holder = holder;
		}

		@Override
		public void onImageLoaded(Drawable imageDrawable, String imageUrl) {
			ImageView imageViewByTag = (ImageView) holder.icon.findViewWithTag(imageUrl);
			if (imageViewByTag != null) {
				imageViewByTag.setImageDrawable(imageDrawable);
			}
		}
	}
