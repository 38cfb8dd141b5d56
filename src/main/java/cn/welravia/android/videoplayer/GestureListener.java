/*
 * Maps gestures on the player to actions on the shared player activity. A double tap switches
 * between screen modes 0 and 1, a confirmed single tap shows or hides the controls, and a long
 * press toggles play and pause. The long press reads and flips the same keepScreenOn flag as the
 * play button listener, so the two stay in step.
 */
package cn.welravia.android.videoplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.welravia.android.sipipc.R;

/**
 * 手势监听器
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener
{
    final VideoPlayerActivity activity;

    GestureListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        // Here the seeking flag tracks the screen mode: true applies mode 1 and false applies mode
        // 0, and the flag is then flipped.
        if (activity.seeking)
        {
            activity.applyScreenMode(1);
        }
        else
        {
            activity.applyScreenMode(0);
        }
        activity.seeking = !activity.seeking;
        activity.showControls();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // GestureDetector only confirms a single tap once it has ruled out a double tap, so the
        // two handlers never both act on one touch.
        if (!activity.isControlsVisible())
        {
            activity.showControls();
        }
        else
        {
            activity.hideControls();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        // Restarting the hide timer keeps the controls from vanishing right after the gesture.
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
        activity.keepScreenOn = !activity.keepScreenOn;
    }

}//OnGestureListener
