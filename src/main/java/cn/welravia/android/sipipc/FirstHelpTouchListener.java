/*
 * Touch handler for the first help screen: a touch opens SwitchUserActivity and closes the help
 * activity, so it leaves the back stack.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 第一次帮助界面
 */
class FirstHelpTouchListener implements android.view.View.OnTouchListener {

    final FirstHelpActivity activity;

    FirstHelpTouchListener(FirstHelpActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Intent intent = new Intent(activity.context,
                cn.welravia.android.sipipc.SwitchUserActivity.class);
        activity.startActivity(intent);
        activity.finish();

        // Returning false reports the touch event as not consumed.
        return false;
    }
}
