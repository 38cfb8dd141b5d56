/*
 * Seek bar listener that logs every progress change, from the user or not, and passes it to the
 * activity's volume setter. While the bar is being dragged it pauses the 6-second timer that hides
 * the controls.
 */
package cn.welravia.android.videoplayer;

import android.widget.SeekBar;

import cn.welravia.android.sipipc.common.Log;

/**
 * 音量改变时间监听器
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final VideoPlayerActivity activity;

    ProgressSeekListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public  void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    	Log.i("dev,onProgressChanged fromUser:"+fromUser+" progress:"+progress);
        activity.setVolume(progress);
    }

    /**
     * Removing message 1 keeps the controls on screen during the drag; when the drag stops, the
     * hide is set again for 6000 ms later.
     */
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
