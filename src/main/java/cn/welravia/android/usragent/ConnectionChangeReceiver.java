/*
 * Reacts to connectivity broadcasts by comparing the current active network with lastNetState and
 * reporting the change to ActionAgent.store as wifi or mobile connect and disconnect events.
 * lastNetState uses 1 for wifi and 0 for mobile; any other value, including the initial -123,
 * counts as no network.
 */
package cn.welravia.android.usragent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    //无网络
    public static int defaultNetState = -123;
    //上次网络状态
    public static int lastNetState = -123;

    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the store exists are dropped without any other effect.
        if (ActionAgent.store == null) return;

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network falls through to the final no-network branch.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null
                && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // network 1
            // 之前gprs，现wifi
            if (lastNetState == 0) {
                // Going from mobile (0) to wifi sends the mobile disconnect before the wifi
                // connect.
                ActionAgent.store.onMobileDisconnected();
                ActionAgent.store.onWifiConnected();
            } else if (lastNetState == 1) {
                // 之前wifi，现wifi

            } else { // 之前无网络，现wifi
                ActionAgent.store.onWifiConnected();
            }


        } else if (mNetworkInfo != null
                && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // network 0

            // 之前非gprs，现gprs
            if (lastNetState != 0) {
                // Any earlier state other than 0, wifi included, sends only a mobile connect and
                // no wifi disconnect.
                ActionAgent.store.onMobileConnected();
            }
        } else { // 无网络
            // 之前wifi
            if (lastNetState == 1) {
                // If the earlier state was neither 1 nor 0, losing the network sends nothing.
                ActionAgent.store.onWifiDisconnected();
            } else if (lastNetState == 0) {// 之前gprs
                ActionAgent.store.onMobileDisconnected();
            }

        }
    }
}
