package cn.welravia.android.sipipc;

import android.content.DialogInterface;
import android.widget.EditText;

//联系人修改名称确定按钮
class ContactorSubmitListener implements DialogInterface.OnClickListener {
    final ContactorActivity activity;
    private final EditText input;

    ContactorSubmitListener(ContactorActivity activity, EditText input1) {
        this.activity=activity;
        this.input=input1;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // RenameIpcTask is an inner class, so it needs activity.new. Its arguments, in order, are
        // the camera id, the old name and the new name as typed.
        activity.new RenameIpcTask(activity.context).execute(new String[] {
                ContactorActivity.callInfo.getIpcId(), ContactorActivity.callInfo.getName(),
                input.getText().toString() });
    }
}
