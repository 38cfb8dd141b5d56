/*
 * Stores a media item's checkbox state in the item's finished field, which MediaListAdapter reads
 * back when it draws the row in edit mode.
 */
package cn.welravia.android.sipipc.adapter;

import android.widget.CompoundButton;

import cn.welravia.android.sipipc.storage.MediaFileHelper;

class MediaCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MediaListAdapter adapter;

	private final MediaFileHelper media;

	MediaCheckListener(MediaListAdapter adapter, MediaFileHelper media) {
		this.adapter = adapter;
		this.media = media;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The new checked state is written straight into the shared item, so a redraw shows it
		// again.
		this.media.finished = isChecked;
	}

}
