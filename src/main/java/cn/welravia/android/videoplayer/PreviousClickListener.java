/*
 * Moves the shared playlist index back one entry and loads that entry's url into the video view,
 * finishing the activity when the index drops below 0.
 */
package cn.welravia.android.videoplayer;

import android.view.View;

/**
 * 前一个点击监听器
 */
class PreviousClickListener implements View.OnClickListener
{
    final VideoPlayerActivity activity;

    PreviousClickListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v) 
    {
        activity.resetHideTimer();
        activity.errorHandled = false;
        // From index 0 the index becomes -1, so the activity finishes and the index stays at -1.
        VideoPlayerActivity.selectedIndex--;
        if (VideoPlayerActivity.selectedIndex >= 0)
        {
            activity.videoView.setVideoPath(VideoPlayerActivity.playlist.get(VideoPlayerActivity.selectedIndex).url);
        } 
        else 
        {
            activity.activity.finish();            
        }        
    }
    
}
