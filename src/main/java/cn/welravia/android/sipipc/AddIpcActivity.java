/*
 * Adds a camera to the account. One click listener serves both the underlined scan link and the
 * save button, and a radio listener reacts to changes in the card type. The account balance is
 * parsed once in onCreate. A scan result returned under request code 0 fills the ID field, and
 * AddIpcCallback handles the outcome of the add request.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.AuthTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

public class AddIpcActivity extends MyActivity {
	private TextView imsiScanLink;
	EditText videoImsiInput;
	EditText pointCardPwdInput;
	LinearLayout cardPwdContainer;

	Boolean flag = false;
	/**
	 * Stays 0.00 when the stored balance cannot be parsed.
	 */
	double balance = 0.00;

	private Button saveButton;
	private RadioGroup cardTypeGroup;

	// 新增摄像头点击事件
	private View.OnClickListener clickListener = new AddIpcClickListener2(this);
	private RadioGroup.OnCheckedChangeListener checkedListener = new AddIpcRadioListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_addipc);

		imsiScanLink = (TextView) findViewById(R.id.tv_imsiscan);
		// Setting the paint flag underlines the text so it reads as a link.
		imsiScanLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		imsiScanLink.setOnClickListener(clickListener);
		videoImsiInput = (EditText) findViewById(R.id.et_videoimsi);
		pointCardPwdInput = (EditText) findViewById(R.id.et_pointcardpwd);

		cardTypeGroup = (RadioGroup) findViewById(R.id.cardtype_group);
		cardTypeGroup.setOnCheckedChangeListener(checkedListener);

		cardPwdContainer = (LinearLayout) findViewById(R.id.ll_cardpwd);
		saveButton = (Button) findViewById(R.id.btSave);
		saveButton.setOnClickListener(clickListener);
		try {
			// Example: "12.50" gives 12.5, while an empty or null balance throws, the exception is
			// caught, and balance stays 0.00.
			balance = Double
					.parseDouble(MyApplication.mImsInfo.accountBalance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 0 is used; the scanned text comes from the
		// "RESULT" extra.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String scanResult = data.getStringExtra("RESULT");
			videoImsiInput.setText(scanResult);
		}
	}

	class AddIpcCallback implements AuthTask.AuthCallback {
		@Override
		public void onSuccess(String token, String balance) {
			// Stores the balance the server returned so that other screens read the updated value.
			MyApplication.mImsInfo.accountBalance = balance;
			Toast.makeText(mContext, "新增摄像头成功！", 1).show();

			Map<String, String> actionParams = new HashMap<>();
			actionParams.put("AddIpcOK", "true");
			// Reports a custom event named AddIpcOK with one flag parameter before the screen
			// closes.
			CustomActionAgent.reportCustomEvent(mContext, "AddIpcOK", actionParams);
			finish();
		}

		@Override
		public void onFailure() {
			Toast.makeText(mContext, "新增摄像头失败:" + SipIpcClient.getLastError(), 1).show();
		}
	}
}
