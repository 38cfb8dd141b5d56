/*
 * Shows a short toast with the global message id, submit and done times, status code and error
 * code from a message receipt broadcast.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MessageReceiptReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String pcMsgId = intent.getStringExtra("global_message_id");
        // Status and error codes default to 1 when the extras are absent, so a missing value shows
        // as a non-zero code.
        int iMsgStatus = intent.getIntExtra("status_code", 1);
        int iErrCode = intent.getIntExtra("error_code", 1);
        String pcSubmitTime = intent.getStringExtra("message_submit_time");
        String pcDoneTime = intent.getStringExtra("message_done_time");
        Toast.makeText(context, "MessageReceipt: pcMsgId[" + pcMsgId + "] pcSubmitTime[" + pcSubmitTime
                + "] pcDoneTime[" + pcDoneTime + "] iMsgStatus[" + iMsgStatus + "] iErrCode[" + iErrCode + "]",
                Toast.LENGTH_SHORT).show();
    }

}
