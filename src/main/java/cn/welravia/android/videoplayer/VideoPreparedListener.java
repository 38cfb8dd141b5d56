/*
 * Finishes setup once the player is prepared: it marks the view prepared, notifies the outside
 * prepared listener, enables the controller and reads the video size. When the size is known, it
 * fixes the surface to that size. A pending seek or start is then applied only if the surface
 * already has that size; otherwise SurfaceCallback.surfaceChanged applies it after the resize.
 * When the size is unknown, the pending seek and start are applied at once.
 */
package cn.welravia.android.videoplayer;

import android.media.MediaPlayer;

/**
 * 视频准备监听器
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    final VideoView videoView;

    VideoPreparedListener(VideoView videoView)
    {
        super();
        this.videoView = videoView;
    }

    public void onPrepared(MediaPlayer mp)
    {
        videoView.prepared = true;

        if (videoView.preparedListener != null)
        {
            // The outside listener runs before the size is read, so it still sees the old
            // videoWidth and videoHeight.
            videoView.preparedListener.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null)
        {
            videoView.mediaController.setEnabled(true);
        }
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();

        if (videoView.videoWidth != 0 && videoView.videoHeight != 0)
        {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);

            // Example: a 1280x720 video on a 1280x720 surface resumes here; on a 1920x1080 surface
            // it waits for the resize callback.
            if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight)
            {
                if (videoView.pendingSeek != 0)
                {
                    videoView.mediaPlayer.seekTo(videoView.pendingSeek);
                    videoView.pendingSeek = 0;
                }
                if (videoView.pendingStart)
                {
                    videoView.mediaPlayer.start();
                    videoView.pendingStart = false;
                    if (videoView.mediaController != null)
                    {
                        videoView.mediaController.show();
                    }
                }
                else if (!videoView.isPlaying() && (videoView.pendingSeek != 0 || videoView.getCurrentPosition() > 0))
                {
                    // Reached when the video is not playing but a seek is pending or the position
                    // is above 0; show(0) keeps the controller up until it is hidden.
                    if (videoView.mediaController != null)
                    {
                        videoView.mediaController.show(0);
                    }
                }
            }
        }
        else
        {
            // A zero width or height means no video size is known, so there is no surface size to
            // wait for; the controller is not shown on this path.
            if (videoView.pendingSeek != 0)
            {
                videoView.mediaPlayer.seekTo(videoView.pendingSeek);
                videoView.pendingSeek = 0;
            }
            if (videoView.pendingStart)
            {
                videoView.mediaPlayer.start();
                videoView.pendingStart = false;
            }
        }
    }
}
