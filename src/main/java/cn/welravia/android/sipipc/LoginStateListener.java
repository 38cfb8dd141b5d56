/*
 * Network result callback tied to a NewVideoCallActivity; onResult receives whether the network is
 * usable and takes no action on it.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.async.NetworkRequestTask;

class LoginStateListener implements NetworkRequestTask.NetworkCallback {
    private final NewVideoCallActivity activity;

    LoginStateListener(NewVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isNetUsefull) {
    }
}
