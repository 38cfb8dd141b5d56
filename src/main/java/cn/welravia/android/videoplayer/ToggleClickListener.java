/*
 * Button handler that shows the volume panel when it is hidden and hides it when it is shown,
 * restarting the control-hide timer first so the controls stay up.
 */
package cn.welravia.android.videoplayer;

import android.view.View;

class ToggleClickListener implements View.OnClickListener
{
    final VideoPlayerActivity activity;

    ToggleClickListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.resetHideTimer();
        if (!activity.isVolumePanelShowing())
        {
            activity.showVolumePanel();
        }
        else
        {
            activity.hideVolumePanel();
        }
    }
}
