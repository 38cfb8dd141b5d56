/*
 * IMS event listener for a re-login on the video call screen. It logs login success and failure
 * under the sipLogin tag and takes no action on either logout event.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.Log;

class ReLoginListener implements ImsService.ImsEventListener {
    private final NewVideoCallActivity activity;

    ReLoginListener(NewVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImsLogoutByUser() {
    }

    @Override
    public void onImsLogoutByService(String strReason) {
    }

    @Override
    public void onImsLoginSucc() {
        Log.i("sipLogin", "ReLoginTask Succ!");

    }

    @Override
    public void onImsLoginFail(String strReason) {
        Log.i("sipLogin", "ReLoginTask fail!");

    }
}
