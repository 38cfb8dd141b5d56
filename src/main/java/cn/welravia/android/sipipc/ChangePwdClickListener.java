/*
 * Handles the password-change button by reading the old, new and confirmation fields and checking
 * the values in a fixed order. When the old field is hidden, the stored last password replaces it.
 * Only when every check passes does it start a ChangePwdTask with the old and new passwords.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.EditText;

import cn.welravia.android.sipipc.task.ChangePwdTask;
import cn.welravia.android.sipipc.common.Toolkits;

class ChangePwdClickListener implements View.OnClickListener {
    final ChangePwdActivity activity;

    ChangePwdClickListener(ChangePwdActivity activity, EditText oldPwdEdit, EditText newPwdEdit, EditText confirmPwdEdit) {
        this.activity = activity;
        this.oldPwdEdit = oldPwdEdit;
        this.newPwdEdit = newPwdEdit;
        this.confirmPwdEdit = confirmPwdEdit;
    }

    private final EditText oldPwdEdit;
    private final EditText newPwdEdit;
    private final EditText confirmPwdEdit;

    @Override
    public void onClick(View v) {
        Toolkits.closeIMS(activity);

        String oldPassword = oldPwdEdit.getText().toString();
        String newPassword = newPwdEdit.getText().toString();
        String confirmPassword = confirmPwdEdit.getText().toString();
        // When the old-password field is hidden, its text is ignored and the saved last password
        // is used, so the empty check below then tests that stored value.
        if (ChangePwdActivity.hideOldPassword) {
            oldPassword = SettingActivity.getLastPassword(activity.activity);
        }

        // The first failing check shows its toast and stops. For example, new "abc" with
        // confirmation "abd" passes the three emptiness checks and stops at the mismatch toast.
        if (oldPassword.equals("")) {
            activity.showToast("您尚未填写旧密码!");
        } else if (newPassword.equals("")) {
            activity.showToast("您尚未填写新密码!");
        } else if (confirmPassword.equals("")) {
            activity.showToast("请再次录入新密码!");
        } else if (!newPassword.equals(confirmPassword)) {
            activity.showToast("您两次录入的密码不同!");
        } else {
            // The task gets the activity's progress dialog and runs with the old and new passwords
            // as its two arguments.
            ChangePwdTask task = new ChangePwdTask(activity.activity, activity.mProgressDialog);
            task.execute(oldPassword, newPassword);
        }
    }
}
