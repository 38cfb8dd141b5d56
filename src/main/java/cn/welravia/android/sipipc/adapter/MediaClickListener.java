/*
 * Opens a tapped media item by its type. Screenshots open in the local image viewer, audio and
 * video open in the video player, and any other type shows an unknown-format toast.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.welravia.android.image.ViewLocalImageActivity;
import cn.welravia.android.sipipc.storage.MediaFileHelper;
import cn.welravia.android.videoplayer.VideoPlayerActivity;

class MediaClickListener implements View.OnClickListener {

	final MediaListAdapter adapter;
	private final int position;

	MediaClickListener(MediaListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The item is looked up by position when the tap happens, so it reflects the adapter's
		// list at that moment.
		MediaFileHelper media = adapter.media.get(position);
		// The type must be non-null, because equals is called on it.
		String type = media.getType();
		if (type.equals(MediaFileHelper.TYPE_SHOT)) {
			Intent intent = new Intent(v.getContext(),
					ViewLocalImageActivity.class);
			intent.putExtra("KEY_IMAGE_ISLOCAL", true);
			// The single file path is passed under the list key, together with the local flag set
			// to true.
			intent.putExtra("KEY_IMAGE_LIST",
					media.getFilePath());
			v.getContext().startActivity(intent);
		} else if (type.equals(MediaFileHelper.TYPE_AUDIO)
				|| type.equals(MediaFileHelper.TYPE_VIDEO)) {
			// The title and URL are handed to the player through static fields set before it
			// starts, not through intent extras.
			VideoPlayerActivity.videoTitle = media.getName();
			VideoPlayerActivity.videoUrl = media.getFilePath();
			Intent intent = new Intent(v.getContext(),
					VideoPlayerActivity.class);
			v.getContext().startActivity(intent);
		} else {
			Toast.makeText(v.getContext(), "未知格式!", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
