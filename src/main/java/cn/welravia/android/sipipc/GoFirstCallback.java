/*
 * Completion callback for the logout started by FriendsActivity.LogoutTask: whatever the result,
 * it closes the activity's progress dialog and returns to the first screen through
 * MyApplication.goFirstActivity.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;

class GoFirstCallback implements MyCallback
{
    final FriendsActivity.LogoutTask task;
    
    GoFirstCallback(FriendsActivity.LogoutTask task){
        this.task = task;
    }
    
    @Override
    public void onResult(boolean result)
    {
        task.activity.mProgressDialog.dismiss();
        MyApplication.goFirstActivity(task.activity);
    }
}
