package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapq;

/**
 * Reacts to a failed-message broadcast by querying the capabilities of that peer again.
 */
final class CapabilityApi$1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context peerContext, Intent intent) {
        String peerUri = intent.getStringExtra("com.huawei.rcs.MESSAGE_FAILED_PEERURI");
        LogApi.d("Contact_CapabilityApi", "mFileFailedReceiver peerUri = " + peerUri);
        // A missing or empty peer URI is ignored, so no query is sent.
        if (!TextUtils.isEmpty(peerUri)) {
            SciCapq.query(0L, peerUri, false);
        }
    }
}
