/*
 * Password-reset form: one button requests a verification code for the entered account, the other
 * submits the code together with the new password entered twice. Both listeners, and the Handler
 * in the handler field, receive this activity; the layout containers and success view are looked
 * up here for use outside onCreate.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.common.MyActivity;

public class ForgetPwdActivity extends MyActivity {

	Context context;
	LinearLayout mainBody;
	TextView successView;
	LinearLayout moreDetail;
	
	Handler handler = new ForgetPwdHandler(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_pwd);
		context = this;

		mainBody = (LinearLayout) findViewById(R.id.main_body);
		successView = (TextView) findViewById(R.id.succ);

		
		
		EditText etName = (EditText)findViewById(R.id.tvAcc);
		// Bound to the reset layout's verification-code field and passed to the reset listener,
		// not to the send-code listener.
		EditText etTel = (EditText)findViewById(R.id.etVcodeForResetPwd);
		moreDetail=(LinearLayout)findViewById(R.id.more_detail);
		EditText  newpwd=(EditText)findViewById(R.id.etNewPwd);
		EditText  newpwd2=(EditText)findViewById(R.id.etNewPwd2);
		Button btGetVCode = (Button)findViewById(R.id.btGetVcodeForResetPwd);
		Button btGo = (Button)findViewById(R.id.btGo);
		
		btGetVCode.setOnClickListener(new ForgetPwdSendCodeListener(this, etName));

		btGo.setOnClickListener(new ForgetPwdResetListener(this, etTel, newpwd, newpwd2));
	}
	
}
