/*
 * Back button handler that closes the player by finishing the Android activity held in the player
 * activity's activity field.
 */
package cn.welravia.android.videoplayer;

import android.view.View;

/**
 * 回退监听器
 */
class BackClickListener implements View.OnClickListener
{
    final VideoPlayerActivity activity;

    BackClickListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.activity.finish();
    }
}
