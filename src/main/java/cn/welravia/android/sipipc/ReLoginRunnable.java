/*
 * Re-registers with the IMS server on a worker thread. It sets the stored IMS info and the
 * activity's listener, starts a login, then checks ImsService.imsReady once a second. If the task
 * is still running after that, it messages the UI handler so the call can be placed again.
 */
package cn.welravia.android.sipipc;

import android.os.Message;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

class ReLoginRunnable implements Runnable {
    private final NewVideoCallActivity.ReLoginTask task;

    ReLoginRunnable(NewVideoCallActivity.ReLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        Log.i("sipLogin","NewVideoCallActivity ReLoginTask");

        MyApplication.getImsService().setImsInfo(MyApplication.mImsInfo);
        MyApplication.getImsService().setOnImsEvent(this.task.activity.imsListener);
        MyApplication.getImsService().loginImsServer();

        // Clearing task.running ends the loop early and suppresses the message; an interrupt is
        // only printed, and polling continues.
        while(task.running && !ImsService.imsReady){
            Log.v("sipLogin","ReLoginTask  while::ImsService.IS_USR_SIP_ONLINE="+ImsService.imsReady);
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }

        if(task.running){
            Message msg = new Message();
            this.task.uiHandler.sendMessage(msg);//通知UI线程已重新注册成功，可以重新发起呼叫
        }
    }
}
