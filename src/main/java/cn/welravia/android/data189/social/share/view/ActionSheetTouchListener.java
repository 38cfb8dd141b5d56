/*
 * Touch handler for a MyActionSheet. It does nothing further while the sheet is busy, brings the
 * sheet to the front on ACTION_DOWN when raiseOnTouch is set, and hands each event to the sheet's
 * gesture detector. An ACTION_UP that the detector does not consume queues message 2000 in the
 * same way as ActionSheetClickListener.
 */
package cn.welravia.android.data189.social.share.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class ActionSheetTouchListener implements View.OnTouchListener {
    final MyActionSheet sheet;
    ActionSheetTouchListener(MyActionSheet sheet) {
        this.sheet = sheet;
    }
    
    /** @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent) */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
            
            // Returning true consumes every event while busy, so this listener queues no further
            // message until busy is cleared.
            if (sheet.busy) {
                return true;
            }
            
            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN && sheet.raiseOnTouch) {
                sheet.bringToFront();
            }
            
            if (!sheet.gestureDetector.onTouchEvent(ev)) {
                if (action == MotionEvent.ACTION_UP) {
                    sheet.touchTime = SystemClock.uptimeMillis();
                    sheet.hideAt = sheet.touchTime + 16;
                    sheet.busy = true;
                    sheet.handler.removeMessages(1000);
                    sheet.handler.removeMessages(2000);
                    sheet.handler.sendMessageAtTime(sheet.handler.obtainMessage(2000), sheet.hideAt);
                }
            }
            
            // Returning false lets the view go on with its own touch handling, including its click
            // listener.
            return false;
    }
}
