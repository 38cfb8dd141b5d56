/*
 * Click handler for the reset button on the forgot-password screen. It checks the code, the new
 * password and its confirmation in order and toasts the first problem found. Only when all three
 * are filled and both passwords match does it start ResetPasswordTask, with the activity's
 * context, handler and progress dialog.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.EditText;

import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.task.ResetPasswordTask;

//忘记密码确定按钮
class ForgetPwdResetListener implements View.OnClickListener {
    final ForgetPwdActivity activity;
    private final EditText accountInput;
    private final EditText newPwdInput;
    private final EditText confirmPwdInput;

    ForgetPwdResetListener(ForgetPwdActivity activity,
                           EditText accountInput, EditText newPwdInput,
                           EditText confirmPwdInput) {
        this.activity=activity;
        this.accountInput=accountInput;
        this.newPwdInput=newPwdInput;
        this.confirmPwdInput=confirmPwdInput;
    }

    @Override
    public void onClick(View v) {
        // Toolkits.closeIMS runs on every click, before any check.
        Toolkits.closeIMS(activity);

        String code = accountInput.getText().toString();

        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        // Only an exact empty string fails these checks, so whitespace-only input passes. The
        // order means an empty code is reported before any password problem.
        if (code.equals("")) {
            activity.showToast("您尚未填写验证码!");
        } else if (newPwd.equals("")) {
            activity.showToast("您尚未填写新密码!");
        } else if (confirmPwd.equals("")) {
            activity.showToast("请再次录入新密码!");
        } else if (!newPwd.equals(confirmPwd)) {
            activity.showToast("您两次录入的密码不同!");
        } else {
            ResetPasswordTask task = new ResetPasswordTask(activity.context, activity.handler,
                    activity.mProgressDialog);
            // Task arguments are the code first, then the new password, both read again from the
            // fields. The confirmation is not passed.
            task.execute(new String[] { accountInput.getText().toString(), newPwdInput.getText().toString() });
        }
    }
}
