/*
 * Runs once the media is prepared. It hides the title, loading and control bars, applies screen
 * mode 1 and sets the progress bar range to the duration in milliseconds. It then shows the
 * duration as hh:mm:ss, starts playback and sends message 0 to start the controls handler's
 * progress loop.
 */
package cn.welravia.android.videoplayer;

import android.media.MediaPlayer;
import android.view.View;

import cn.welravia.android.sipipc.R;

class PreparedListener implements MediaPlayer.OnPreparedListener
{
    final VideoPlayerActivity activity;

    PreparedListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onPrepared(MediaPlayer mp)
    {
        activity.titleBar.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
        activity.controlBar.setVisibility(View.GONE);
        activity.applyScreenMode(1);
        activity.seeking = false;

        int duration = activity.videoView.getDuration();
        activity.progressBar.setMax(duration);

        int totalSeconds, totalMinutes, totalHours, seconds, minutes, hours;
        // Example: 3725000 ms gives 3725 s, 62 min and 1 h, shown as 01:02:05; hours do not wrap,
        // so they can run past two digits.
        totalSeconds = duration / 1000;
        totalMinutes = totalSeconds / 60;
        totalHours = totalMinutes / 60;
        seconds = totalSeconds % 60;
        minutes = totalMinutes % 60;
        hours = totalHours;
        activity.durationLabel.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));

        activity.videoView.start();
        activity.playButton.setImageResource(R.drawable.ic_play_stop);
        // 0: 开始更新播放进度
        activity.controlsHandler.sendEmptyMessage(0);

    }
}
