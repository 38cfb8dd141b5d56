/*
 * Fills the cloud save screen from a queried device configuration, or closes the screen when the
 * query fails.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.async.QueryTask;
import cn.welravia.android.sipipc.pushmessage.TimeRangeDialog;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.widget.WeekSelectDialog;

class CloudSaveSwitchQueryCallback implements QueryTask.QueryCallback {
    final CloudSaveSwitchActivity activity;

    CloudSaveSwitchQueryCallback(CloudSaveSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DeviceConfig setting) {
        activity.pushSwitch.setChecked(setting.primaryEnabled);
        // The fields are assigned before the labels are built, because both labels are rendered
        // from the stored week value and time-range bitmask. The bitmask is turned back into a
        // start and length and then formatted.
        activity.weekValue = setting.motionZones;
        activity.timeRangeValueCode = setting.motionSchedule;
        activity.weekTimeValue.setText(WeekSelectDialog.describeWeekMask(activity.weekValue));
        activity.timeRangeValue.setText(
                TimeRangeDialog.formatRange(
                        TimeRangeDialog.bitmaskToStartLength(activity.timeRangeValueCode)));
    }

    @Override
    public void onFailure() {
        // On failure a toast says the data could not be fetched and the screen closes, so no
        // unfilled form stays open.
        Toast.makeText(activity.mContext, "很抱歉，数据获取失败。", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
