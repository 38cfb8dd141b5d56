/*
 * Delivers a thumbnail loaded by ImageLoader to one row of IpcListAdapter2, whose getView tags the
 * row icon with the address before requesting it.
 */
package cn.welravia.android.sipipc.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.welravia.android.image2.ImageLoader;

class IpcIconCallback implements ImageLoader.ImageCallback {
	final IpcListAdapter2 adapter;
	private final IpcListAdapter2.IpcListViewHolder holder;

	IpcIconCallback(IpcListAdapter2 adapter, IpcListAdapter2.IpcListViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onImageLoaded(Drawable imageDrawable, String imageUrl) {
		// 仅当视图仍以该地址为标记时才设置图片（视图可能已被复用）
		ImageView imageViewByTag = (ImageView) holder.icon
				.findViewWithTag(imageUrl);
		// findViewWithTag also matches the icon view itself; null means the row now shows another
		// device, so the image is dropped.
		if (imageViewByTag != null) {
			imageViewByTag.setImageDrawable(imageDrawable);
		}
	}
}
