/*
 * Adds up how long the app stays on WiFi and on mobile data during one tracked run. startTracking
 * zeroes the totals and opens a span for the current network. The on* callbacks open and close
 * spans as the network changes, and stopTracking closes the open span and logs both totals. The
 * current network type lives in ConnectionChangeReceiver.lastNetState, which this class shares
 * with that receiver.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.welravia.android.usragent.common.Logger2;

/**
 * 运行期间的网络轨迹: 记录当前网络类型(ConnectionChangeReceiver.lastNetState, 0移动 1WiFi)及各网络的连接时长
 */
public class MotionTracker {
    /** WiFi/移动网络连接总时间(毫秒) */
    long wifiTimeMillis = 0;
    long mobileTimeMillis = 0;
    /**
     * A start of 0 means no open span, and the disconnect methods then add nothing.
     */
    private long wifiStart = 0;
    private long mobileStart = 0;

    public MotionTracker(Context context) {
    }

    /** 开始记录: 以当前网络为起点 */
    public void startTracking(Context context) {
        wifiTimeMillis = 0;
        mobileTimeMillis = 0;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            onWifiConnected();
        } else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            onMobileConnected();
        } else {
            // With no WiFi or mobile network, lastNetState takes the receiver's default and no
            // span is opened until a connect callback arrives.
            ConnectionChangeReceiver.lastNetState = ConnectionChangeReceiver.defaultNetState;
        }
    }

    /** 结束记录: 结算当前网络的连接时间 */
    public void stopTracking(Context context) {
        if (ConnectionChangeReceiver.lastNetState == 1) {
            onWifiDisconnected();
        } else if (ConnectionChangeReceiver.lastNetState == 0) {
            onMobileDisconnected();
        }
        Logger2.debug("MotionTracker", "wifi:" + wifiTimeMillis + "ms, mobile:" + mobileTimeMillis + "ms");
    }

    public void onWifiConnected() {
        wifiStart = System.currentTimeMillis();
        ConnectionChangeReceiver.lastNetState = 1;
    }

    public void onWifiDisconnected() {
        if (wifiStart != 0) {
            // E.g. connected at 1000 ms and disconnected at 4500 ms adds 3500 to the total.
            wifiTimeMillis += System.currentTimeMillis() - wifiStart;
            wifiStart = 0;
        }
        ConnectionChangeReceiver.lastNetState = ConnectionChangeReceiver.defaultNetState;
    }

    public void onMobileConnected() {
        mobileStart = System.currentTimeMillis();
        ConnectionChangeReceiver.lastNetState = 0;
    }

    public void onMobileDisconnected() {
        if (mobileStart != 0) {
            mobileTimeMillis += System.currentTimeMillis() - mobileStart;
            mobileStart = 0;
        }
        ConnectionChangeReceiver.lastNetState = ConnectionChangeReceiver.defaultNetState;
    }
}
