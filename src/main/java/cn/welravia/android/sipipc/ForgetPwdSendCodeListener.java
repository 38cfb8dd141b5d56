/*
 * Click handler for the send-code button. It rejects an empty account or one whose length is not
 * 11, with a toast. Otherwise it stores the account as credentials and starts
 * RequestServiceCodeTask.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.EditText;

import cn.welravia.android.sipipc.task.RequestServiceCodeTask;

//忘记密码发送验证码按钮
class ForgetPwdSendCodeListener implements View.OnClickListener {
    final ForgetPwdActivity activity;
    private final EditText input;

    ForgetPwdSendCodeListener(ForgetPwdActivity activity, EditText input1) {
        this.activity=activity;
        this.input=input1;
    }

    @Override
    public void onClick(View v) {

        String account = input.getText().toString();
        if (account.equals("")) {
            activity.showToast("请填写账号!");
        } else if(account.length()!=11){
            activity.showToast("请输入正确的手机号码！");
        }
        else {

            // The account is stored with an empty password before the task starts, because execute
            // below passes no arguments.
            SipIpcClient.setCredentials(account, "", true, false);
            RequestServiceCodeTask task = new RequestServiceCodeTask(
                    activity.context, activity.handler,
                    activity.mProgressDialog);
            task.execute(new String[] {});
        }
    }
}
