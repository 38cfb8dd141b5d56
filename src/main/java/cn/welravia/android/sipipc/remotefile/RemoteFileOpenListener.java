/*
 * Opens a tapped file by its type. "IMG" goes to the image viewer with the file URLs and a
 * not-local flag, "ALARM" and "VIDEO" go to the video player, and any other type only shows a
 * toast. Unread files are then marked read on the server, and ReadMarkHandler updates the row once
 * that returns.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.welravia.android.image.ViewLocalImageActivity;
import cn.welravia.android.videoplayer.VideoPlayerActivity;

	class RemoteFileOpenListener implements View.OnClickListener {
		final RemoteFileAdapter adapter;
		private final int position;

		RemoteFileOpenListener(RemoteFileAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			RemoteFileInfo item = adapter.items.get(position);
			if (item.fileType.equals("IMG")) {
				Intent openFile = new Intent(v.getContext(), ViewLocalImageActivity.class);
				openFile.putExtra("KEY_IMAGE_ISLOCAL", false);
				openFile.putExtra("KEY_IMAGE_LIST", item.fileUrls);
				v.getContext().startActivity(openFile);

			} else if (item.fileType.equals("ALARM") || item.fileType.equals("VIDEO")) {
				// The player gets its title and URL through static fields, not intent extras, so
				// they are set before the activity starts.
				VideoPlayerActivity.videoTitle = item.fileName;
				VideoPlayerActivity.videoUrl = item.fileUrls;
				Intent openFile = new Intent(v.getContext(), VideoPlayerActivity.class);
				v.getContext().startActivity(openFile);
			} else {
				Toast.makeText(v.getContext(), "未知格式!", Toast.LENGTH_SHORT).show();
			}

			// This step also runs for unknown types, so tapping any unread row marks it read.
			if (!adapter.items.get(position).read) {
				adapter.items.get(position).markAsRead(new ReadMarkHandler(this, position));
			}
		}
	}
