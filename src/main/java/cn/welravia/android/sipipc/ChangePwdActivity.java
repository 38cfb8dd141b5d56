/*
 * Shows the password-change form and passes its three input fields to a listener that handles the
 * Go button; a static flag read in onCreate decides whether the old-password row is shown.
 */
package cn.welravia.android.sipipc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welravia.android.sipipc.common.MyActivity;

public class ChangePwdActivity extends MyActivity {

	/**
	 * Static, so its value at the time onCreate runs is what counts; when true, the old-password
	 * label and field are hidden, yet the hidden field is still passed to the click listener.
	 */
	public static boolean hideOldPassword = false;
	
	Activity activity=ChangePwdActivity.this;



		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.change_pwd2);

			TextView oldPwdToast=(TextView)findViewById(R.id.OldPwdToast);
			EditText etOldPwd = (EditText)findViewById(R.id.etOldPwd);
			EditText etNewPwd = (EditText)findViewById(R.id.etNewPwd);
			EditText etNewPwd2 = (EditText)findViewById(R.id.etNewPwd2);
			Button btGo = (Button)findViewById(R.id.btGo);

			if(hideOldPassword) {
				// Remove the old password input
				oldPwdToast.setVisibility(View.GONE);
				etOldPwd.setVisibility(View.GONE);
			}

			btGo.setOnClickListener(new ChangePwdClickListener(this, etOldPwd, etNewPwd, etNewPwd2));	
		}

}
