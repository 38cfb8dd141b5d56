/*
 * Tracks circuit-switched call state from telephony broadcasts, relays it to SciCall and keeps a
 * static idle flag that other code can query. onReceive does nothing while monitoring is switched
 * off. An outgoing-call broadcast marks the line busy only when the SIM is ready and the dialled
 * number is all digits, and it notifies nothing. Phone-state broadcasts set the flag and report
 * ringing, idle or off-hook. Both flags are static and shared by every receiver instance.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;

public class CSCallStateReceiver extends BroadcastReceiver {
    private static final String REGEX_CONSTANT_NUMBERS = "[0-9]+";
    private static final String TAG = "V2OIP";
    private static boolean ifMonitorCSCallState = true;
    private static boolean isCSCallStateIdle = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ifMonitorCSCallState()) {
            LogApi.d(TAG, "CSCallStateReceiver onReceive: action " + intent.getAction());
            // This branch returns in every path, so outgoing calls never reach the state handling
            // below.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                String number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("CSCallStateReceiver onReceive outgoing numuber: ");
                stringBuilder.append(number);
                LogApi.d(TAG, stringBuilder.toString());
                if (SysApi.PhoneUtils.isSimCardReady(context)) {
                    // matches needs the whole string to be digits: "12345" passes, but "+4412345"
                    // or "123#" fails and leaves the flag unchanged.
                    if (number != null && number.matches(REGEX_CONSTANT_NUMBERS)) {
                        isCSCallStateIdle = false;
                        return;
                    }
                    return;
                }
                LogApi.d(TAG, "CSCallStateReceiver SimCard is not ready");
                return;
            }
            // Any other action falls through to here. A missing state extra is null and matches
            // none of the three checks, so nothing changes.
            String state = intent.getStringExtra("state");
            String incomingNumber = intent.getStringExtra("incoming_number");
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("CSCallStateReceiver onReceive: cscall state ");
            stringBuilder2.append(state);
            LogApi.d(TAG, stringBuilder2.toString());
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                isCSCallStateIdle = false;
                // A ringing state still marks the line busy even without a number, but SciCall is
                // only notified when the number is non-empty.
                if (!TextUtils.isEmpty(incomingNumber)) {
                    SciCall.notifyCSIncoming(incomingNumber);
                }
            }
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                isCSCallStateIdle = true;
                SciCall.notifyCSIdle();
            }
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                isCSCallStateIdle = false;
                SciCall.notifyCSOffHook();
            }
        }
    }

    /**
     * Reflects only the most recent broadcast that was handled while monitoring was on.
     */
    public static boolean isCSCallStateIdle() {
        return isCSCallStateIdle;
    }

    protected static boolean ifMonitorCSCallState() {
        return ifMonitorCSCallState;
    }

    /**
     * Turning monitoring off freezes the idle flag at its last value until monitoring is turned
     * back on.
     */
    protected static void setMonitorCSCallState(boolean bMonitor) {
        ifMonitorCSCallState = bMonitor;
    }
}
