/*
 * Relays message send-status broadcasts to a Handler registered through the static setter.
 * scheduleTimeout queues a what-4 message after the given delay. A status broadcast removes any
 * pending what-4 message and posts a what-3 message whose Bundle holds pcMsgId and iStateCode.
 * With no handler set, broadcasts are only logged.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.common.Log;

public class MessageStatusReceiver extends BroadcastReceiver {
    /**
     * Static, so one handler is shared by every receiver instance until it is cleared.
     */
    private static Handler statusHandler = null;

    public static void setStatusHandler(Handler handler) {
        MessageStatusReceiver.statusHandler = handler;
    }

    public static void clearStatusHandler() {
        MessageStatusReceiver.statusHandler = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (statusHandler != null && statusHandler.hasMessages(4)) {
            Log.i("TAG", "remove message from timeout list");
            statusHandler.removeMessages(4);
        }

        String pcMsgId = intent.getStringExtra("global_message_id");
        // A missing status defaults to 1 and is logged as a failure; only 0 counts as success.
        int iStateCode = intent.getIntExtra("status_code", 1);

        Log.v("MessageStatusReceiver pcMsgId = " + pcMsgId + " iStateCode = " + iStateCode);
        if (iStateCode == 0) {
            Log.v("receive ImMsgStatus message send success");
        } else {
            Log.v("receive ImMsgStatus message send failed");
        }
        if (statusHandler != null) {
            Message message = statusHandler.obtainMessage(3);
            Bundle data = new Bundle();
            data.putString("pcMsgId", pcMsgId);
            data.putInt("iStateCode", iStateCode);
            message.setData(data);
            statusHandler.sendMessage(message);
        }
    }

    public void scheduleTimeout(int timeout) {
        if (statusHandler != null) {
            Log.i("TAG", "add message to timeout list");
            Message message = statusHandler.obtainMessage(4);
            message.setData(new Bundle());
            statusHandler.sendMessageDelayed(message, timeout);
        }
    }
}
