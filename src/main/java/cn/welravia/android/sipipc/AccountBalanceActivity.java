/*
 * Recharge screen. onCreate wires both radio groups to one change listener and the save button to
 * a click listener. It then shows a cancelable spinner and starts AccountBalanceLoadTask on a new
 * thread to fetch the card list. Results come back through AccountBalanceHandler. RechargeListener
 * handles the outcome of a recharge: on success it updates the shared account balance.
 */
package cn.welravia.android.sipipc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.RechargeTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcSummary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountBalanceActivity extends MyActivity {
	private RadioGroup payTypeGroup;
	private RadioGroup payNumGroup;
	boolean enabled = true;
	EditText pointCardPwdInput;

	LinearLayout pointCardDesc;
	LinearLayout bestPayDesc;
	LinearLayout bestPayDefaultDesc;

	Button saveButton;

	String pendingValue;

	Context context;

	/**
	 * Filled by the loading work; populatePayNums reads it, so it must be set before that method
	 * runs.
	 */
	List<IpcSummary> cardList;

	/**
	 * Starts at 1 rather than 0.
	 */
	int selectedIndex = 1;

	/**
	 * Created when the activity is constructed on the UI thread, so messages posted to it from the
	 * loader thread are handled there.
	 */
	Handler handler = new AccountBalanceHandler(this);

	private View.OnClickListener saveClickListener = new AccountBalanceClickListener(this);
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new AccountBalanceRadioListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_accrecharge);

		// Kept so inner classes such as RechargeListener can show toasts.
		context = this;

		pointCardDesc = (LinearLayout) findViewById(R.id.ll_rechargedesc_pointcard);
		pointCardPwdInput = (EditText) findViewById(R.id.et_pointcardpwd);

		bestPayDesc = (LinearLayout) findViewById(R.id.ll_rechargedesc_bestpay);
		bestPayDefaultDesc = (LinearLayout) findViewById(R.id.ll_rechargedesc_bestpay_default);

		payTypeGroup = (RadioGroup) findViewById(R.id.cardtype_group_paytype);
		payTypeGroup.setOnCheckedChangeListener(checkedChangeListener);

		payNumGroup = (RadioGroup) findViewById(R.id.cardtype_group_paynum);
		payNumGroup.setOnCheckedChangeListener(checkedChangeListener);

		saveButton = (Button) findViewById(R.id.btSave);
		saveButton.setOnClickListener(saveClickListener);

		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMax(1000);
		progressDialog.setMessage("加载中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.show();

		// The dialog is handed to the task, which is then responsible for closing it.
		Thread thread = new Thread(new AccountBalanceLoadTask(this, progressDialog));
		thread.start();
	}

	/**
	 * Touches views, so it must run on the UI thread. It reveals up to six child buttons of
	 * payNumGroup and labels each with the matching card name. The group must hold at least that
	 * many children, and each must be a RadioButton. Example: with four cards, children 0 to 3 are
	 * shown and children 4 and 5 stay as the layout set them.
	 */
	public void populatePayNums() {

		for (int i = 0; i < cardList.size() && i < 6; i++) {
			new RadioButton(this);
			payNumGroup.getChildAt(i).setVisibility(View.VISIBLE);
			((RadioButton) payNumGroup.getChildAt(i)).setText(cardList.get(i).ipcName);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	class RechargeListener implements RechargeTask.RechargeCallback {
		@Override
		public void onSuccess(String balance) {
			Toast.makeText(context, "充值成功！", 1).show();
			// Writes to the shared account info, so other screens that read accountBalance see the
			// new value.
			MyApplication.mImsInfo.accountBalance = balance;
			finish();
		}

		@Override
		public void onFailure() {
			Toast.makeText(context, "充值失败: " + SipIpcClient.getLastError(), 1).show();
		}
	}

	/**
	 * Formats the current date as eight digits: four for the year, then two for the month and two
	 * for the day.
	 */
	final String getCurrentDate() {
		Date curDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateString = sdf.format(curDate);
		return dateString;
	}
}
