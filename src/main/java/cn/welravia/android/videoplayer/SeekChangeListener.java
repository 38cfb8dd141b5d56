/*
 * Seeks the video when the user drags the playback bar. The bar's max is the duration, so progress
 * is a position in milliseconds. It also holds off the control-hide timer while the bar is being
 * dragged.
 */
package cn.welravia.android.videoplayer;

import android.widget.SeekBar;

/**
 * 视频播放进度条改变监听器
 */
class SeekChangeListener implements SeekBar.OnSeekBarChangeListener
{
    final VideoPlayerActivity activity;

    SeekChangeListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onProgressChanged(
                SeekBar seekBar, int progress, boolean fromUser)
    {
        // Updates from the progress loop arrive with fromUser false, so they never cause a seek.
        if (fromUser && !activity.errorHandled)
        {
            activity.videoView.seekTo(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) 
    {
        // 1: 隐藏控制栏消息
        activity.controlsHandler.removeMessages(1);
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        activity.controlsHandler.sendEmptyMessageDelayed(1, 6000);
    }
    
}
