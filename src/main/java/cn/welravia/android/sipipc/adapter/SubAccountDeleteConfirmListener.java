/*
 * Runs once the password dialog is confirmed. It starts a RemoveSubAccountTask for the entry's
 * key, with the adapter's context and a result listener that updates the list. A new task is built
 * for each confirmation.
 */
package cn.welravia.android.sipipc.adapter;

import cn.welravia.android.sipipc.async.RemoveSubAccountTask;
import cn.welravia.android.sipipc.model.KeyValue;
import cn.welravia.android.sipipc.secure.PasswordDialog;

class SubAccountDeleteConfirmListener implements PasswordDialog.PasswordListener {
    final SubAccountAdapter adapter;

    SubAccountDeleteConfirmListener(SubAccountAdapter adapter, KeyValue item) {
        this.adapter = adapter;
        this.item = item;
    }

    private final KeyValue item;

    @Override
    public void onConfirmed() {
        RemoveSubAccountTask task = new RemoveSubAccountTask(this.adapter.context, new SubAccountDeleteResultListener(
                this, item), true, this.item.getKey());
        task.execute();
    }
}
