/*
 * Redraws the friends activity's video list for every message it handles, ignoring the message's
 * content, on the looper this handler belongs to.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
    final FriendsActivity activity;
    
    RefreshHandler(FriendsActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        // 更新视频列表ui
        activity.refreshList();
        super.handleMessage(msg);
    }
}
