/*
 * Handles a tap on a sub-account's delete icon by asking the adapter to confirm deleting that
 * entry through its password dialog.
 */
package cn.welravia.android.sipipc.adapter;

import android.view.View;

import cn.welravia.android.sipipc.model.KeyValue;

class SubAccountDeleteClickListener implements android.view.View.OnClickListener {
    final SubAccountAdapter adapter;

    SubAccountDeleteClickListener(SubAccountAdapter adapter, KeyValue item) {
        this.adapter = adapter;
        this.item = item;
    }

    private final KeyValue item;

    @Override
    public void onClick(View v) {
        adapter.confirmDelete(item);
    }
}
