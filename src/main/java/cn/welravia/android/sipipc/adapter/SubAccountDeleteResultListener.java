/*
 * Applies the outcome of removing a sub-account. On success it toasts, drops the entry from the
 * adapter's list and refreshes the view. On failure it only toasts and leaves the list unchanged.
 */
package cn.welravia.android.sipipc.adapter;

import android.widget.Toast;

import cn.welravia.android.sipipc.async.RemoveSubAccountTask;
import cn.welravia.android.sipipc.model.KeyValue;

class SubAccountDeleteResultListener implements RemoveSubAccountTask.RemoveSubAccountCallback {
    SubAccountDeleteResultListener(SubAccountDeleteConfirmListener parent, KeyValue item) {
        this.parent = parent;
        this.item = item;
    }

    final SubAccountDeleteConfirmListener parent;
    private final KeyValue item;

    @Override
    public void onResult(boolean success) {
        if (success) {
            Toast.makeText(this.parent.adapter.context, "删除成功！", Toast.LENGTH_SHORT).show();
            // List.remove(Object) drops the first element equal to the item, so this depends on
            // KeyValue's equals or on the list holding this same instance.
            this.parent.adapter.subAccounts.remove(item);
            this.parent.adapter.notifyDataSetChanged();
            // after remove items , the handler can be sent only when list is
            // empty
            if (this.parent.adapter.subAccounts.size() < 1)
                this.parent.adapter.handler.sendEmptyMessage(0);
        } else {
            Toast.makeText(this.parent.adapter.context, "删除失败！", Toast.LENGTH_SHORT).show();
        }

    }
}
