/*
 * Click handler for a MyActionSheet. It can bring the sheet to the front, and when the sheet's
 * shouldHide() is true it marks the sheet busy and queues message 2000 on the sheet's handler, due
 * 16 ms after the click.
 */
package cn.welravia.android.data189.social.share.view;

import android.os.SystemClock;
import android.view.View;

class ActionSheetClickListener implements View.OnClickListener {
    final MyActionSheet sheet;
    ActionSheetClickListener(MyActionSheet sheet) {
        this.sheet = sheet;
    }
    
    /** @see android.view.View.OnClickListener#onClick(android.view.View) */
    @Override
    public void onClick(View v) {
        if (sheet.raiseOnTouch) {
            sheet.bringToFront();
        }
        if (sheet.shouldHide()) {
            sheet.touchTime = SystemClock.uptimeMillis();
            sheet.hideAt = sheet.touchTime + 16;
            sheet.busy = true;
            // Removing any pending 1000 and 2000 messages first means only this newly queued 2000
            // message of either kind stays on the handler.
            sheet.handler.removeMessages(1000);
            sheet.handler.removeMessages(2000);
            sheet.handler.sendMessageAtTime(sheet.handler.obtainMessage(2000), sheet.hideAt);
        }
    }
}
