/*
 * Button handler for ContactorActivity's rename dialog that takes no action of its own, so
 * pressing the button only lets the dialog close as the platform does by default.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

//联系人修改名称取消按钮
class ContactorNoopDialogListener implements DialogInterface.OnClickListener {
    final ContactorActivity activity;

    ContactorNoopDialogListener(ContactorActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // do nothing
    }
}
