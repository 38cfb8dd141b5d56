/*
 * Video state listener that applies screen mode 1 again whenever the video view reports a state
 * change, such as a new video size.
 */
package cn.welravia.android.videoplayer;

class ScreenModeListener implements VideoView.VideoStateListener
{
    final VideoPlayerActivity activity;

    ScreenModeListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onStateChanged()
    {
        activity.applyScreenMode(1);
    }
}
