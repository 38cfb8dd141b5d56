/*
 * Play button handler that toggles playback with the activity's keepScreenOn flag. When the flag
 * is true the video starts and the stop icon is shown; when it is false the video pauses and the
 * play icon is shown.
 */
package cn.welravia.android.videoplayer;

import android.view.View;

import cn.welravia.android.sipipc.R;

class PlayPauseClickListener implements View.OnClickListener
{
    final VideoPlayerActivity activity;

    PlayPauseClickListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.resetHideTimer();
        if (activity.keepScreenOn)
        {
            activity.videoView.start();
            activity.playButton.setImageResource(R.drawable.ic_play_stop);
        }
        else
        {
            activity.videoView.pause();
            activity.playButton.setImageResource(R.drawable.ic_play_play);
        }
        // The flag is flipped after acting, so the next click does the opposite.
        activity.keepScreenOn = !activity.keepScreenOn;
    }
}
