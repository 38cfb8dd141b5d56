/*
 * Ties the video view's player to the life of its drawing surface. When the surface is created it
 * stores the holder and opens the video. When the size changes it records the new size and may
 * resume playback. When the surface is destroyed it hides the controller and frees the player. It
 * shares fields with VideoPreparedListener, which makes the same size check from the prepared
 * side.
 */
package cn.welravia.android.videoplayer;

import android.view.SurfaceHolder;

/**
 * 视频面板生命周期监听器
 */
class SurfaceCallback implements SurfaceHolder.Callback
{
    final VideoView videoView;

    SurfaceCallback(VideoView videoView)
    {
        super();
        this.videoView = videoView;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        videoView.surfaceWidth = w;
        videoView.surfaceHeight = h;
        // Playback resumes here only if the player is prepared and the surface already matches the
        // video size, for example a 640x480 video on a 640x480 surface.
        if (videoView.mediaPlayer != null && videoView.prepared && videoView.videoWidth == w && videoView.videoHeight == h)
        {
            // A pendingSeek of 0 means no seek is pending.
            if (videoView.pendingSeek != 0)
            {
                videoView.mediaPlayer.seekTo(videoView.pendingSeek);
                videoView.pendingSeek = 0;
            }
            videoView.mediaPlayer.start();
            if (videoView.mediaController != null)
            {
                videoView.mediaController.show();
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        videoView.surfaceHolder = holder;
        videoView.openVideo();
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        videoView.surfaceHolder = null;
        if (videoView.mediaController != null)
        {
            videoView.mediaController.hide();
        }
        if (videoView.mediaPlayer != null)
        {
            videoView.mediaPlayer.reset();
            videoView.mediaPlayer.release();
            // Setting the field to null lets later checks see that the player is gone.
            videoView.mediaPlayer = null;
        }
    }
}
