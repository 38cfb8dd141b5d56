/*
 * Implements com.weibo.sdk.android.net.e for ShareAuthActivity. On the error callback it forwards
 * the error to the activity's authListener and sends empty message 1. On the string callback it
 * turns the string into a Bundle, passes the Bundle's uid to com.weibo.sdk.android.b.a_2.a and
 * opens ShareEditActivity with the activity's share type and title. It then sends message 1 and
 * hands the Bundle to authListener.
 */
package cn.welravia.android.data189.social.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.welravia.android.data189.social.share.support.ShareChannelIds;

class AuthRequestListener implements com.weibo.sdk.android.net.e {
    final ShareAuthActivity activity;
    AuthRequestListener(ShareAuthActivity activity) {
        this.activity = activity;
    }
    
    /** Forwards the request failure and notifies the handler. */
    @Override
    public void a(com.weibo.sdk.android.e e) {
    	Log.e("jdoe", "requestListener onIOException");
        activity.authListener.a(e);
        activity.handler.sendEmptyMessage(1);
    }

    /** Stores the uid from the response and opens the edit screen. */
    @Override
    public void a(String url) {
    	Log.e("requestListener", "requestListener handler:" + activity.handler);
        
        Bundle b = com.weibo.sdk.android.d.b_2.b(url);
        // If the Bundle has no "uid" key, getString returns null, and that null is what goes on to
        // a_2.a.
        String uid = b.getString("uid");
        Log.e("jdoe", "uid received");
        com.weibo.sdk.android.b.a_2.a(activity.context, uid);
        
        String shareTitle = activity.context.getText(ShareChannelIds.getShareTitleSinaId(activity.context)).toString();
		Intent shareIntent = new Intent();
		shareIntent.setClass(activity.context, ShareEditActivity.class);
		shareIntent.putExtra("SHARE_TYPE", activity.shareType);
		shareIntent.putExtra("TITLE", shareTitle);
		// ShareEditActivity reads the SHARE_TYPE and TITLE extras in its onCreate. The activity is
		// started before message 1 and the authListener call.
		activity.context.startActivity(shareIntent);
        
        activity.handler.sendEmptyMessage(1);
        activity.authListener.a(b);
    }
}
