/*
 * Receives a week selection, shows its display text and stores the second string as the week value
 * that the save button uploads.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.widget.WeekSelectDialog;

class CloudSaveSwitchPickCallback implements WeekSelectDialog.OnWeekSelectedListener {
    final CloudSaveSwitchActivity activity;

    CloudSaveSwitchPickCallback(CloudSaveSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWeekSelected(String weekString, String sWeek) {
        activity.weekTimeValue.setText(weekString);
        activity.weekValue = sWeek;
    }
}
