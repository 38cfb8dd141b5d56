/*
 * Opens a downloaded file when its row body is tapped and picks the viewer by the task's category:
 * images go to ViewLocalImageActivity, and ALARM and VIDEO go to VideoPlayerActivity. Unfinished
 * downloads and unknown categories only show a toast.
 */
package cn.welravia.android.downloader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.welravia.android.image.ViewLocalImageActivity;
import cn.welravia.android.videoplayer.VideoPlayerActivity;

class OpenFileClickListener implements View.OnClickListener {

	final DownloadAdapter adapter;

	// This view's position in the list
	private final int position;

	OpenFileClickListener(DownloadAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position is resolved against the adapter's list at click time, not at bind time.
		DownloadHelper item = adapter.items.get(position);

		if (!item.isComplete()) {
			Toast toast = Toast.makeText(adapter.context, "文件未下载完!", Toast.LENGTH_LONG);
			toast.show();
			return;
		}

		String category = item.getCategory();

		if (category.equals("IMG")) {
			final Intent intent = new Intent(v.getContext(),
					ViewLocalImageActivity.class);
			intent.putExtra("KEY_IMAGE_ISLOCAL", true);
			intent.putExtra("KEY_IMAGE_LIST", item.getFilePath());
			v.getContext().startActivity(intent);
		} else if (category.equals("ALARM") || category.equals("VIDEO")) {
			// The player gets its title and path through static fields, set before the activity
			// starts, rather than through intent extras.
			VideoPlayerActivity.videoTitle = item.getFileName();
			VideoPlayerActivity.videoUrl = item.getFilePath();
			final Intent intent = new Intent(v.getContext(),
					VideoPlayerActivity.class);
			v.getContext().startActivity(intent);
		} else {
			Toast toast = Toast.makeText(v.getContext(), "未知格式!", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
	}
}
