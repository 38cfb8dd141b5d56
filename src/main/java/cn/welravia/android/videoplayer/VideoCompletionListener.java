/*
 * Passes the player's completion event on to the video view's own completion listener, if one is
 * set, after hiding the media controller.
 */
package cn.welravia.android.videoplayer;

import android.media.MediaPlayer;

/**
 * 视频完成事件监听器
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
    final VideoView videoView;

    VideoCompletionListener(VideoView videoView)
    {
        super();
        this.videoView = videoView;
    }

    public void onCompletion(MediaPlayer mp)
    {
        if (videoView.mediaController != null)
        {
            videoView.mediaController.hide();
        }
        if (videoView.completionListener != null)
        {
            // The view's current mediaPlayer field is passed, not the mp argument.
            videoView.completionListener.onCompletion(videoView.mediaPlayer);
        }
    }
}
