/*
 * Handles player errors. It logs both error codes, hides the media controller and hands the error
 * to the video view's error listener. It returns true on every path, so MediaPlayer treats the
 * error as handled and does not call the completion listener.
 */
package cn.welravia.android.videoplayer;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 视频错误监听器
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener
{
    final VideoView videoView;

    VideoErrorListener(VideoView videoView)
    {
        super();
        this.videoView = videoView;
    }

    public boolean onError(MediaPlayer mp, int framework_err, int impl_err)
    {
        Log.d(videoView.logTag, "Error: " + framework_err + "," + impl_err);
        if (videoView.mediaController != null)
        {
            videoView.mediaController.hide();
        }
        if (videoView.errorListener != null)
        {
            if (videoView.errorListener.onError(videoView.mediaPlayer, framework_err, impl_err))
            {
                return true;
            }
        }
        if (videoView.getWindowToken() != null)
        {
            videoView.context.getResources();
        }
        return true;
    }
}
