/*
 * Click handler that opens dialog 1 of ContactorActivity, rebuilding it on every click.
 */
package cn.welravia.android.sipipc;

import android.view.View;

//联系人修改名称按钮
class ContactorShowDialogListener implements View.OnClickListener {
    final ContactorActivity activity;

    ContactorShowDialogListener(ContactorActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View arg0) {
        // removeDialog drops the cached managed dialog, so the following showDialog calls
        // onCreateDialog again and builds a fresh one instead of reusing the old instance.
        activity.removeDialog(1);
        activity.showDialog(1);
    }
}
