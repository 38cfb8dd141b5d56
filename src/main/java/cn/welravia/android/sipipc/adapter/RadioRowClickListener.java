/*
 * Makes a tap anywhere on a level row check that row's radio button, which then triggers the
 * checked listener that records the choice.
 */
package cn.welravia.android.sipipc.adapter;

import android.view.View;

class RadioRowClickListener implements View.OnClickListener {
    final IpcLevelDetailAdapter adapter;

    RadioRowClickListener(IpcLevelDetailAdapter adapter, IpcLevelDetailAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    private final IpcLevelDetailAdapter.ViewHolder holder;

    @Override
    public void onClick(View v) {
        holder.radioButton.setChecked(true);
    }
}
