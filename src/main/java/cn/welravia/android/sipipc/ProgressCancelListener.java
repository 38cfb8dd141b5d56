/*
 * Cancels the logout task when the user cancels its progress dialog, calling cancel(true) on it.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener
{
    final FriendsActivity.LogoutTask task;
    
    ProgressCancelListener(FriendsActivity.LogoutTask task){
        this.task = task;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
    }
}
