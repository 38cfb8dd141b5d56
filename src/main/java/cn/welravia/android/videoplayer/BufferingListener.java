/*
 * Stores the player's latest buffering percentage, reported from 0 to 100, into the video view's
 * bufferPercentage field so other player code can read it.
 */
package cn.welravia.android.videoplayer;

import android.media.MediaPlayer;

/**
 * 流媒体加载监听器
 */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
    final VideoView videoView;

    BufferingListener(VideoView videoView)
    {
        super();
        this.videoView = videoView;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        videoView.bufferPercentage = percent;
    }
}
