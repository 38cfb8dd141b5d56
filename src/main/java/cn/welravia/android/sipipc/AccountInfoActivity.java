/*
 * Shows the account details held in the shared MyApplication.mImsInfo. onCreate fills the name,
 * phone and last login fields. It reveals the bill-type and expiry rows for every level name
 * except one exact value. onResume then refreshes the phone, balance and level, so changes made on
 * other screens show up on return, such as a bound number or a recharge balance. All five rows
 * share one click listener.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.SipRegistrationInfo;

public class AccountInfoActivity extends MyActivity {
	TextView nameView;
	TextView phoneView;
	TextView levelView;
	TextView payTypeView;
	TextView expireView;
	TextView balanceView;
	TextView lastTimeView;
	ViewGroup typeContainer;
	ViewGroup expireContainer;
	ImageView typeLine;
	ImageView expireLine;
	RelativeLayout phoneRow;
	RelativeLayout balanceRow;
	RelativeLayout levelRow;
	RelativeLayout chargeRow;
	RelativeLayout queryRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_account);

		nameView = (TextView)  findViewById(R.id.tv_acc_name);
		phoneView = (TextView)  findViewById(R.id.tv_acc_phone);
		levelView = (TextView)  findViewById(R.id.tv_acc_level);
		payTypeView = (TextView)  findViewById(R.id.tv_acc_paytype);
		expireView = (TextView)  findViewById(R.id.tv_acc_expire);
		balanceView = (TextView)  findViewById(R.id.tv_acc_balance);
		lastTimeView = (TextView)  findViewById(R.id.tv_acc_thelasttime);

		typeContainer = (ViewGroup) findViewById(R.id.vg_type);
		expireContainer = (ViewGroup) findViewById(R.id.vg_expire);
		typeLine = (ImageView) findViewById(R.id.iv_line_type);
		expireLine = (ImageView) findViewById(R.id.iv_line_expire);

		phoneRow = (RelativeLayout) findViewById(R.id.rl_phonenum);
		balanceRow = (RelativeLayout) findViewById(R.id.rl_accbalance);
		levelRow = (RelativeLayout) findViewById(R.id.rl_acclevel);
		chargeRow = (RelativeLayout) findViewById(R.id.rl_accCharge);
		queryRow = (RelativeLayout) findViewById(R.id.rl_accQuery);
		SipRegistrationInfo imsInfo = MyApplication.mImsInfo;

		// mImsInfo must already be filled in before this screen opens, or these reads fail.
		nameView.setText(imsInfo.userCode);
		phoneView.setText(imsInfo.bindingNo);
		lastTimeView.setText(imsInfo.lastLoginDate);

		// The comparison is exact and case-sensitive; any other level name, including an empty
		// one, shows the extra rows.
		if(!imsInfo.userLevelName.equals("准VIP")){
			typeContainer.setVisibility(View.VISIBLE);
			typeLine.setVisibility(View.VISIBLE);
			expireLine.setVisibility(View.VISIBLE);
			expireContainer.setVisibility(View.VISIBLE);
			expireView.setText(imsInfo.validDate);
			// The bill type is turned into text by describeBillType on the same info object.
			payTypeView.setText(imsInfo.describeBillType(imsInfo.curBillType));
		}

		//增加点击事件
		phoneRow.setOnClickListener(rowClickListener);
		balanceRow.setOnClickListener(rowClickListener);
		levelRow.setOnClickListener(rowClickListener);
		chargeRow.setOnClickListener(rowClickListener);
		queryRow.setOnClickListener(rowClickListener);
	}

	/**
	 * Instance field initializers run when the object is built, so this listener is set before
	 * onCreate runs even though it is declared below it.
	 */
	View.OnClickListener rowClickListener = new AccountInfoClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();

		// onResume always follows onCreate, so the phone text set there is replaced here.
		String bindingNo = MyApplication.mImsInfo.bindingNo;
		// Both null and the empty string, which the bind callback stores on failure, show the
		// not-bound text.
		if (bindingNo == null || bindingNo.equals("")) {
			phoneView.setText("未绑定");
		} else {
			phoneView.setText(MyApplication.mImsInfo.bindingNo);
		}

		balanceView.setText(MyApplication.mImsInfo.accountBalance);
		levelView.setText(MyApplication.mImsInfo.userLevelName);
	}
}
