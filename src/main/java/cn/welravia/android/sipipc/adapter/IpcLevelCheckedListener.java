/*
 * Keeps a single radio button checked across the level detail list. When a row's button becomes
 * checked and it is not already the selected one, the listener unchecks the previously selected
 * button. It finds that button by its id, which the adapter sets to the row position. It then
 * records the new id in the adapter and publishes the level's id and name through static fields of
 * IpcLevelDetailActivity.
 */
package cn.welravia.android.sipipc.adapter;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.welravia.android.sipipc.IpcLevelDetailActivity;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.model.IpcDetail;

class IpcLevelCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final IpcLevelDetailAdapter adapter;

    IpcLevelCheckedListener(IpcLevelDetailAdapter adapter, int position, Activity activity, IpcDetail level) {
        this.adapter = adapter;
        this.position = position;
        this.activity = activity;
        this.level = level;
    }

    private final int position;
    private final Activity activity;
    private final IpcDetail level;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, including the one raised by unchecking the old button below.
        // Example: with row 2 selected, checking row 5 unchecks the view with id 2 and sets
        // selectedPosition to 5.
        if (isChecked && adapter.selectedPosition != position) {
            if (adapter.selectedPosition != -1) {
                RadioButton tempButton = (RadioButton) activity
                        .findViewById(adapter.selectedPosition);
                // The old button can be missing when its row is not laid out. Its state is then
                // set from selectedPosition when the adapter binds that row again.
                if (tempButton != null) {
                    tempButton.setChecked(false);
                }
            }
            adapter.selectedPosition = buttonView.getId();
            IpcLevelDetailActivity.selectedLevelId = level.getIpcId();
            IpcLevelDetailActivity.selectedLevelName = level.getIpcName();

            Log.v("newLevelId = " + IpcLevelDetailActivity.selectedLevelId + ";  selectedId="
                    + "position = " + position);
        }
    }
}
