/*
 * Moves the shared static playlist index forward one entry and loads that entry's url into the
 * video view, finishing the activity once the index runs past the end.
 */
package cn.welravia.android.videoplayer;

import android.view.View;

/**
 * 下一个点击监听器
 */
class NextClickListener implements View.OnClickListener
{

    final VideoPlayerActivity activity;

    NextClickListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.resetHideTimer();
        final int N = VideoPlayerActivity.playlist.size();
        // Cleared so the new entry starts without the previous entry's error flag.
        activity.errorHandled = false;
        VideoPlayerActivity.selectedIndex = VideoPlayerActivity.selectedIndex + 1;
        // With 3 entries and index 2, the index becomes 3, which is not below 3, so the activity
        // finishes and the index stays at 3.
        if (VideoPlayerActivity.selectedIndex < N)
        {
            activity.videoView.setVideoPath(VideoPlayerActivity.playlist.get(VideoPlayerActivity.selectedIndex).url);
        }
        else
        {
            activity.activity.finish();
        }
    }

}
