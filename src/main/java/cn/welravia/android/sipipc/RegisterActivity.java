/*
 * Registration screen. onCreate binds the phone, code, videoImsi, card-password and two password
 * fields, and sends clicks from the scan link, the get-code link and the save button to one shared
 * listener. A scan result that comes back with request code 0 fills the videoImsi field.
 * ResultCallback receives the outcome of the register task. A code reply starts the 15-second
 * Countdown, which swaps the get-code link for a timer label. A finished registration opens
 * SwitchUserActivity with the new credentials and closes this screen.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.RegisterTask.RegisterCallback;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

/**注册模块界面
 *
 */
public class RegisterActivity extends MyActivity {
	private TextView imsiScanView;
	private Button saveButton;
	
	EditText phoneNumEdit;
	EditText codeEdit;
	EditText videoImsiEdit;
	EditText pointCardPwdEdit;
	EditText pwdEdit;
	EditText pwdConfirmEdit;
	
	TextView getCodeView;
	TextView timeBackView;
	
    /**
     * A single listener instance serves all three clickable views wired in onCreate, and it is
     * given this activity so it can reach the fields.
     */
    private View.OnClickListener clickListener = new RegisterSubmitClickListener(this);
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_register);
        this.imsiScanView = (TextView)this.findViewById(R.id.tv_imsiscan);
        // setFlags replaces every paint flag with just the underline flag, so the text is drawn
        // underlined like a link.
        imsiScanView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        imsiScanView.setOnClickListener(clickListener);
        this.getCodeView = (TextView)this.findViewById(R.id.tv_getcode);
        getCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getCodeView.setOnClickListener(clickListener);
        timeBackView = (TextView)this.findViewById(R.id.tv_timeback);
        phoneNumEdit = (EditText)this.findViewById(R.id.et_phonenum);
        codeEdit = (EditText)this.findViewById(R.id.et_code);
        videoImsiEdit = (EditText)this.findViewById(R.id.et_videoimsi);
        pointCardPwdEdit = (EditText)this.findViewById(R.id.et_pointcardpwd);
        pwdEdit = (EditText)this.findViewById(R.id.et_usrpwd1);
        pwdConfirmEdit = (EditText)this.findViewById(R.id.et_usrpwd2);
		saveButton = (Button)this.findViewById(R.id.btSave);
		saveButton.setOnClickListener(clickListener);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 0 with RESULT_OK is handled. A cancelled result or any other request
    	// code leaves the field unchanged. The scanned text arrives in the "RESULT" extra.
    	if ((requestCode == 0) && resultCode == RESULT_OK) {
    		String imsi = data.getStringExtra("RESULT");
            videoImsiEdit.setText(imsi);
    	}
    }
    
    /**
     * Callback passed to the register task. In each method the Boolean tells a registration
     * request apart from a verification-code request.
     */
    class ResultCallback implements RegisterCallback {
    	@Override
		public void onSuccess(String[] result, Boolean vcode) {
			// vcode true marks a finished registration. result[0] and result[1] are forwarded as
			// the "name" and "pwd" extras, so the array must hold at least two entries.
			if (vcode) {
				Toast.makeText(mContext, "用户注册成功！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(mContext, SwitchUserActivity.class);
				intent.putExtra("name", result[0]);
				intent.putExtra("pwd", result[1]);
				// With CLEAR_TOP, if SwitchUserActivity is already in the task, the activities
				// above it are closed and it is brought forward.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				// 统计注册成功
		        Map<String, String> actionParams = new HashMap<String, String>();
		        actionParams.put("RegisterOK", "true");
		    	CustomActionAgent.reportCustomEvent(mContext, "RegisterOK", actionParams);
				finish();
			} else {
				// false means only the SMS code was requested. The countdown hides the get-code
				// link while it runs.
				Toast.makeText(mContext, "验证码已发送！如在15秒内没收到短信，请重新获取。", Toast.LENGTH_LONG).show();
				new Countdown().start();
			}
		}

		@Override
		public void onResult(Boolean result) {
			// true means the registration failed, false means fetching the code failed. Both
			// append the client's last error text.
			if (result) {
				Toast.makeText(mContext, "用户注册失败: " + SipIpcClient.getLastError(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "验证码获取出错:" + SipIpcClient.getLastError(), Toast.LENGTH_LONG).show();
			}
		}
    }
    
    /**
     * Holds one countdown's state: a Handler, the seconds left (starting at 15) and the tick
     * Runnable built around this object. Each code reply creates a fresh instance.
     */
    class Countdown {
    	final RegisterActivity activity = RegisterActivity.this;
    	/**
    	 * new Handler() binds to the looper of the thread that creates the Countdown, so posted
    	 * ticks run on that thread.
    	 */
    	Handler handler = new Handler();
    	int secondsLeft = 15;
    	Runnable tickRunnable = new CountdownTask(this);
    	
    	/**
    	 * Shows the timer label with its starting value, hides the get-code link and posts the
    	 * first tick with no delay. Later ticks are up to tickRunnable.
    	 */
    	public void start() {
    		timeBackView.setVisibility(View.VISIBLE);
    		getCodeView.setVisibility(View.GONE);
    		timeBackView.setText(secondsLeft + "");
    		handler.post(tickRunnable);
    	}
    }
}
