/*
 * Updates the stored video size whenever the player reports a change and notifies the view's state
 * listener. When both dimensions are nonzero it also fixes the surface to the new size.
 */
package cn.welravia.android.videoplayer;

import android.media.MediaPlayer;

/**
 * 视频大小改变监听器
 */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener
{
    final VideoView videoView;

    VideoSizeListener(VideoView videoView)
    {
        super();
        this.videoView = videoView;
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        // The size is read from the player, not from the width and height arguments.
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        if (videoView.stateListener != null)
        {
            videoView.stateListener.onStateChanged();
        }
        // A zero dimension means the size is not known, so the surface size is left unchanged.
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0)
        {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
        }
    }
}
