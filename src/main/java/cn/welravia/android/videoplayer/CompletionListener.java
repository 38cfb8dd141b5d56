/*
 * Handles the end of playback: shows a long toast, sets the progress bar to 100, clears its
 * buffered part, releases the video view and finishes the hosting activity.
 */
package cn.welravia.android.videoplayer;

import android.media.MediaPlayer;
import android.widget.Toast;

/**
 * MediaPlayer播放完成事件监听器
 *
 */
class CompletionListener implements MediaPlayer.OnCompletionListener
{
	
	final VideoPlayerActivity activity;
	
	CompletionListener(VideoPlayerActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * 播放完成
	 */
	
	public void onCompletion(MediaPlayer mp) 
	{
        Toast.makeText(activity.activity, "播放结束~", Toast.LENGTH_LONG).show();
        activity.progressBar.setProgress(100);
        activity.progressBar.setSecondaryProgress(0);
        // The video view is released before the activity is finished.
        activity.videoView.release();

        //播放完成，退出
        activity.activity.finish();
	}

}
