/*
 * Keeps per-network traffic accounting in step with connectivity broadcasts. On each broadcast it
 * reads the active network and compares its type with OLDCONNTYPE. It then tells the shared
 * MyApplication.mTrafficAmount monitor to close the interval of the previous type and open one for
 * the new type. After a Wi-Fi or mobile result it also calls reLoginAfterNetworkChange.
 */
package cn.welravia.android.sipipc.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.welravia.android.sipipc.ImsService;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private String TAG = "Traffic";
    int flag = 0;

    private Context mContext;

    /**
     * DEFAULTTYPE (-123) matches neither TYPE_WIFI nor TYPE_MOBILE. While OLDCONNTYPE holds it,
     * every branch treats the previous state as having no tracked network.
     */
    public static int DEFAULTTYPE = 0 - 123;
    public static int OLDCONNTYPE = DEFAULTTYPE;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // Broadcasts that arrive before MyApplication has created the traffic monitor are ignored,
        // so no interval is opened or closed for them.
        if(MyApplication.mTrafficAmount==null) return;
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result (no connected network) and any type other than Wi-Fi or mobile fall
        // through to the final branch.
        NetworkInfo  active = connMgr.getActiveNetworkInfo();
        if (active != null && active.getType() == ConnectivityManager.TYPE_WIFI) {
            // A move from mobile to Wi-Fi closes the mobile interval before opening the Wi-Fi one.
            if (OLDCONNTYPE == ConnectivityManager.TYPE_MOBILE) {
                MyApplication.mTrafficAmount.recordMobileEnd();
                MyApplication.mTrafficAmount.markWifiStart();
            }
            else if(OLDCONNTYPE != ConnectivityManager.TYPE_WIFI) {
                // From DEFAULTTYPE or any other untracked type there is nothing to close, so only
                // the Wi-Fi start is marked; an OLDCONNTYPE of -123 with Wi-Fi active lands here.
                MyApplication.mTrafficAmount.markWifiStart();
            }
            reLoginAfterNetworkChange();
        }else if(active != null && active.getType() == ConnectivityManager.TYPE_MOBILE){
            // A switch from Wi-Fi to mobile likewise closes the Wi-Fi interval first.
            if (OLDCONNTYPE == ConnectivityManager.TYPE_WIFI) {
                MyApplication.mTrafficAmount.recordWifiEnd();
            }
            // A mobile start is marked unless the previous type was already mobile, so an
            // unchanged connection does not restart the interval.
            if (OLDCONNTYPE != ConnectivityManager.TYPE_MOBILE) {
                MyApplication.mTrafficAmount.markMobileStart();
            }
            reLoginAfterNetworkChange();
        }else{
            // With no usable network, the interval of the previous type is closed and no new one
            // is opened.
            if (OLDCONNTYPE == ConnectivityManager.TYPE_WIFI) {
                MyApplication.mTrafficAmount.recordWifiEnd();
            }else if (OLDCONNTYPE == ConnectivityManager.TYPE_MOBILE) {
                MyApplication.mTrafficAmount.recordMobileEnd();
            }
        }
    }

    public static void reLoginAfterNetworkChange(){
    }

    /**
     * Its login callbacks only write a log line, and its logout callbacks do nothing.
     */
    private static ImsService.ImsEventListener mOnImsEvent = new ImsService.ImsEventListener(){
            @Override
            public void onImsLoginSucc(){
                Log.v("reLoginAfterNetworkChange succ");
            }
            @Override
            public void onImsLoginFail(String reason){
                Log.v("reLoginAfterNetworkChange fail");
            }
            @Override
            public void onImsLogoutByService(String reason){
            }
            @Override
            public void onImsLogoutByUser(){
            }
    };

}
