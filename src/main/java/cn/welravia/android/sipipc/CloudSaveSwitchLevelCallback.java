/*
 * Receives a chosen time range, shows its label on the screen and stores the range converted to a
 * bitmask, which is the form the save button uploads.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.pushmessage.TimeRangeDialog;

class CloudSaveSwitchLevelCallback implements TimeRangeDialog.OnTimeRangeSetListener {
    final CloudSaveSwitchActivity activity;

    CloudSaveSwitchLevelCallback(CloudSaveSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeRangeSet(String newTimeRange, String labelString) {
        activity.timeRangeValue.setText(labelString);
        activity.timeRangeValueCode = TimeRangeDialog.timeRangeToBitmask(newTimeRange);
    }
}
