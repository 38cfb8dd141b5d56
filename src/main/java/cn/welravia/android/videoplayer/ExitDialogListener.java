/*
 * Dialog button handler that finishes the player activity whichever button is pressed, because the
 * button id is ignored.
 */
package cn.welravia.android.videoplayer;

import android.content.DialogInterface;

/**
 * Dialog监听器
 */
class ExitDialogListener implements DialogInterface.OnClickListener
{
    final VideoPlayerActivity activity;

    ExitDialogListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id)
    {
        activity.finish();
    }

}
