/*
 * Cancel listener that stops the rename task when its dialog is cancelled; true permits
 * interrupting the task while it runs.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

//修改名字的动态框
class TaskCancelListener implements DialogInterface.OnCancelListener {
    final ContactorActivity.RenameIpcTask task;

    TaskCancelListener(
            ContactorActivity.RenameIpcTask task) {
        this.task=task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        task.cancel(true);
    }

}
