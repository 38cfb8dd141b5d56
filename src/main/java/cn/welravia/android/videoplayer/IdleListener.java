/*
 * Idle handler that does nothing and returns false, so the message queue drops it after its first
 * idle callback.
 */
package cn.welravia.android.videoplayer;

import android.os.MessageQueue;

/**
 * 消息队列空闲监听器
 */
class IdleListener implements MessageQueue.IdleHandler
{
    final VideoPlayerActivity activity;

    IdleListener(VideoPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public boolean queueIdle()
    {
        //返回false,不再监听
        return false;
    }
}
