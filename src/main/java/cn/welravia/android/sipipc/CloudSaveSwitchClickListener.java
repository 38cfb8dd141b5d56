/*
 * Routes clicks on the cloud save screen by view id. Two rows open the activity's managed dialogs,
 * the save button uploads the switch state with the current week and time-range values, and the
 * back button closes the activity.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;

class CloudSaveSwitchClickListener implements View.OnClickListener {
    final CloudSaveSwitchActivity activity;

    CloudSaveSwitchClickListener(CloudSaveSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weektime: {
                Log.v("mOnClick  rl_weektime");
                activity.showDialog(CloudSaveSwitchActivity.DIALOG_RANGE);
            }
            break;

            case R.id.rl_timerange: {
                Log.v("mOnClick  rl_timerange");
                // Removing the managed dialog first makes the next showDialog build it anew
                // through onCreateDialog instead of reusing the cached instance.
                activity.removeDialog(CloudSaveSwitchActivity.DIALOG_WEEK);
                activity.showDialog(CloudSaveSwitchActivity.DIALOG_WEEK);
            }
            break;

            case R.id.btSave:
                // The values sent are whatever the week and range callbacks, or the initial query,
                // last stored in the activity fields.
                activity.uploadCloudSave(activity.pushSwitch.isChecked(), activity.weekValue, activity.timeRangeValueCode);
                break;

            case R.id.btBack:
                Log.v("mOnClick  btBack");
                activity.finish();
        }
    }
}
