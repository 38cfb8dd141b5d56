/*
 * Binds a phone number to the account in two steps. The get-code button checks the number and runs
 * PhoneBindTask to send a code. The save button checks both fields and opens a PasswordDialog
 * whose PhoneNumSaveCallback finishes the binding. SendCodeCallback starts a 15-second countdown
 * on the code button when a code is sent, and it records the outcome in MyApplication.mImsInfo.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.PhoneBindTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.secure.PasswordDialog;

/**
 * 绑定手机号码
 */
public class AccountSetPhoneNumActivity extends MyActivity {
	EditText phoneInput;
	EditText codeInput;
	Button getCodeButton;
	Button saveButton;
	/**
	 * Using `this` in a field initializer is allowed; it refers to the activity being constructed.
	 */
	Context context = this;
	ClickHandler clickHandler = new ClickHandler();
	SendCodeCallback sendCodeCallback = new SendCodeCallback();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_accountsetphonenum);

		bindViews();
	}

	private void bindViews() {
		phoneInput = (EditText) findViewById(R.id.et_num);
		codeInput = (EditText) findViewById(R.id.et_code);
		getCodeButton = (Button) findViewById(R.id.btn_getcode);
		saveButton = (Button) findViewById(R.id.btn_save);

		getCodeButton.setOnClickListener(clickHandler);
		saveButton.setOnClickListener(clickHandler);
	}

	class ClickHandler implements View.OnClickListener {
		final AccountSetPhoneNumActivity activity = AccountSetPhoneNumActivity.this;

		@Override
		public void onClick(View view) {
			String phoneNum = phoneInput.getText().toString();
			String code = codeInput.getText().toString();

			switch (view.getId()) {
			case R.id.btn_getcode:
				if (phoneNum.equals("")) {
					Toast.makeText(context, "请填写手机号码！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Only the length is checked, so any 11 characters pass, including non-digits.
				if (phoneNum.length() != 11) {
					Toast.makeText(context, "请输入正确的手机号码！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// The leading "0" and the empty last argument select the send-code request, as
				// opposed to the save path.
				new PhoneBindTask(context, sendCodeCallback, "0", phoneNum, "")
						.execute("");
				break;
			case R.id.btn_save:
				if (phoneNum.equals("")) {
					Toast.makeText(context, "请填写手机号码！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// The save path does not repeat the 11-character length check.
				if (code.equals("")) {
					Toast.makeText(context, "请填写验证码！", Toast.LENGTH_LONG).show();
					return;
				}
				new PasswordDialog(context, new PhoneNumSaveCallback(this,
						phoneNum, code)).show();
				break;
			}
		}
	}

	/**
	 * Shows the seconds left on the get-code button and hands each tick to PhoneNumCountdownTask
	 * via a Handler.
	 */
	class CountdownTimer {
		final AccountSetPhoneNumActivity activity = AccountSetPhoneNumActivity.this;
		Handler handler = new Handler();
		/**
		 * Keep this in step with the 15 in the code-sent toast text.
		 */
		int secondsLeft = 15;

		Runnable tickRunnable = new PhoneNumCountdownTask(this);

		public void start() {
			getCodeButton.setText("" + secondsLeft);
			handler.post(tickRunnable);
		}

	}

	class SendCodeCallback implements PhoneBindTask.PhoneBindCallback {
		@Override
		public void onBindResult(boolean success) {
			if (success) {
				// The number is read from the input when the result arrives, so any edit made
				// since sending is what gets stored.
				MyApplication.mImsInfo.bindingNo = phoneInput.getText()
						.toString();
				finish();
			} else {
				// Both outcomes close the screen; failure clears any earlier binding, which
				// AccountInfoActivity then shows as not bound.
				MyApplication.mImsInfo.bindingNo = "";
				finish();
			}
		}

		@Override
		public void onCodeSent() {
			Toast.makeText(context, "验证码已发送！如在15秒内没收到短信，请重新获取。",
					Toast.LENGTH_LONG).show();

			CountdownTimer countdown = new CountdownTimer();
			countdown.start();
		}
	};
}
