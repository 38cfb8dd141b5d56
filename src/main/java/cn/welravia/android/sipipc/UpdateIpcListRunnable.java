/*
 * Refreshes the private IPC list through MyApplication, then sends an empty message 0 to the
 * activity's uiHandler so the list is redrawn on that handler's thread.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

/**
 * 更新IPC列表
 * 
 */
class UpdateIpcListRunnable implements Runnable
{
    final FriendsActivity activity;

    UpdateIpcListRunnable(FriendsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Log.i("FriendsActivity", "Excute Runable: updateIpcList");
        Log.i("updateIpcList: in runnable   :"
                + Thread.currentThread().getName());

        MyApplication.updatePrivateIpcList(activity.context);

        activity.uiHandler.sendEmptyMessage(0);
    }
}
