package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.util.NetworkChecker;

class LoginStateListener implements NetworkChecker.NetworkCallback {
    private final NewVideoCallActivity activity;

    LoginStateListener(NewVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isNetUsefull) {
    }
}
