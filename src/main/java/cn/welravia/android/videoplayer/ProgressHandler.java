/*
 * Main-thread handler for the player controls, with two messages. Message 0 updates the progress
 * bar and the position label, then reposts itself every 100 ms; this forms the polling loop that
 * PreparedListener starts. Message 1 hides the controls and is the target of the delayed hide
 * timers that the seek listeners set.
 */
package cn.welravia.android.videoplayer;

import android.os.Handler;
import android.os.Message;

/**
 * Ui控件监听器
 */
class ProgressHandler extends Handler
{
    final VideoPlayerActivity activity;

    ProgressHandler(VideoPlayerActivity activity)
    {
        // The no-argument Handler constructor binds this handler to the looper of the thread that
        // creates it.
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        int position;
        switch (msg.what) {
            // 0: 更新播放进度
            case 0:

                position = activity.videoView.getCurrentPosition();
                activity.progressBar.setProgress(position);
                if (activity.errorHandled)
                {
                    int percent = activity.videoView.getBufferPercentage();
                    // The buffer percentage is scaled to the bar's range: 25 percent of a 200000
                    // max gives a secondary progress of 50000.
                    activity.progressBar.setSecondaryProgress(percent * activity.progressBar.getMax() / 100);
                }
                else
                {
                    activity.progressBar.setSecondaryProgress(0);
                }
                //更新播放时间
                int totalSeconds, totalMinutes, totalHours, seconds, minutes, hours;
                // Example: a position of 65400 ms gives 65 s and 1 min, shown as 00:01:05.
                totalSeconds = position / 1000;
                totalMinutes = totalSeconds / 60;
                totalHours = totalMinutes / 60;
                seconds = totalSeconds % 60;
                minutes = totalMinutes % 60;
                hours = totalHours;
                activity.positionLabel.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                // Reposting here keeps the loop running until message 0 is removed from the queue.
                sendEmptyMessageDelayed(0, 100);
                break;

            // 1: 隐藏控制栏
            case 1:
                activity.hideControls();
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
