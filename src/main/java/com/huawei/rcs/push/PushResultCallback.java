/*
 * Turns SciPush's register and unregister result callbacks into `EVENT_PUSH_RESULT` local
 * broadcasts, tagged enable or disable.
 */
package com.huawei.rcs.push;

import android.content.Intent;

import com.huawei.sci.SciPushCb;

/**
 * 类说明： callback实现回调SCI接口，实现回调函数
 */
final class PushResultCallback implements SciPushCb.Callback {

    /*
     * Push注册结果。
     */
    @Override
    public int sciPushCbSetPush(long arg1) {
        Intent intent = new Intent(PushApi.EVENT_PUSH_RESULT);
        // The long result is cast to int, so values outside the int range wrap.
        intent.putExtra(PushApi.PARAM_PUSH_STATE, (int) arg1);
        intent.putExtra(PushApi.PARAM_PUSH_TYPE, PushApi.PUSH_TYPE_ENABLE);
        // Depends on `PushApi.init` having set the broadcast manager.
        PushApi.mLocalBroadcastManager.sendBroadcast(intent);
        // Always returns 0 to SciPush.
        return 0;
    }

    /*
     * 解除Push注册结果。
     */
    @Override
    public int sciPushCbSetUnPush(long arg1) {
        Intent intent = new Intent(PushApi.EVENT_PUSH_RESULT);
        intent.putExtra(PushApi.PARAM_PUSH_STATE, (int) arg1);
        intent.putExtra(PushApi.PARAM_PUSH_TYPE, PushApi.PUSH_TYPE_DISABLE);
        PushApi.mLocalBroadcastManager.sendBroadcast(intent);
        return 0;
    }
}
