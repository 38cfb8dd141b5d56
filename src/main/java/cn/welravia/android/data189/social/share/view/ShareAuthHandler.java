/*
 * Finishes the auth activity on every message it receives; the message's what and data are never
 * read, and the log line is the only other effect.
 */
package cn.welravia.android.data189.social.share.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * handler类
 *
 */
class ShareAuthHandler extends Handler
{
	final ShareAuthActivity activity;
	
	ShareAuthHandler(ShareAuthActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) 
    {
        Log.e("dev", "handleMessage");
    	activity.finish();
    }
}
