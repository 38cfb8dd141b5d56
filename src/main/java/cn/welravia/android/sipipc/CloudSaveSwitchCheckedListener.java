/*
 * Attaches to a compound button on the cloud save screen and keeps a reference to its activity,
 * but takes no action when the checked state changes.
 */
package cn.welravia.android.sipipc;

import android.widget.CompoundButton;

class CloudSaveSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CloudSaveSwitchActivity activity;

    CloudSaveSwitchCheckedListener(CloudSaveSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
    }
}
