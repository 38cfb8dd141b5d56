/*
 * Handles the save button on the balance top-up screen in one of two modes, chosen by
 * activity.enabled. In point-card mode it checks the entered card password and starts a
 * RechargeTask, whose result goes to the activity's RechargeListener. In the other mode it fetches
 * an order for activity.pendingValue, turns the order's fields into a query string and opens
 * ServiceItemActivity on a payment page built from them.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.welravia.android.sipipc.model.OrderInfo;
import cn.welravia.android.sipipc.async.RechargeTask;

class AccountBalanceClickListener implements View.OnClickListener {

	final AccountBalanceActivity activity;

	AccountBalanceClickListener(AccountBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// The password is read on every click, whatever view was tapped, though only the
		// point-card branch uses it.
		String pwd = activity.pointCardPwdInput.getText().toString();

		switch (v.getId()) {
			case R.id.btSave:
				// AccountBalanceRadioListener sets this flag true for rb_type1 and false for
				// rb_type2.
				if (activity.enabled) {
					if (pwd == null || pwd.equals("")) {
						Toast.makeText(activity.context, "请填写点卡密码！", Toast.LENGTH_LONG).show();
					} else {
						// The password goes in through the constructor; the string given to
						// execute is empty.
						new RechargeTask(activity.context, activity.new RechargeListener(), true, pwd).execute("");
					}
				} else {
					String out_trade_no = System.currentTimeMillis() + "";
					// pendingValue is the product id picked through the rb_paynum radios, or the
					// first list entry set as default by AccountBalanceLoadTask.
					OrderInfo order = SipIpcClient.getBestpayOrder(activity, activity.pendingValue, "");

					Log.i("AccountBalanceActivity", "prodType=" + activity.pendingValue);

					String MERCHANTID = order.merchantId;
					String SUBMERCHANTID = order.subMerchantId;
					String ORDERDATE = activity.getCurrentDate();
					String ORDERSEQ = order.orderSeq;
					String ORDERREQTRANSEQ = order.orderReqTranSeq;

					String ORDERAMOUNT = order.orderAmount;
					String PRODUCTAMOUNT = order.productAmount;
					String ATTACHAMOUNT = order.attachAmount;
					String CURTYPE = order.curType;
					String MERCHANTURL = order.merchantUrl;
					String BACKMERCHANTURL = order.backMerchantUrl;
					String ATTACH = order.attach;
					String BUSICODE = order.busiCode;
					String PRODUCTID = order.productId;
					String TMNUM = "";
					String CUSTOMERID = order.customerId;
					String PRODUCTDESC = order.productDesc;
					String DIVDETAILS = order.divDetails;

					// Fields are joined in a fixed order as name=value pairs separated by '&',
					// with no '&' after DIVDETAILS. For example, a merchant id M1 gives a string
					// that starts 'MERCHANTID=M1&SUBMERCHANTID=...'.
					StringBuilder builder = new StringBuilder();
					builder.append("MERCHANTID=" + MERCHANTID + "&");
					builder.append("SUBMERCHANTID=" + SUBMERCHANTID + "&");
					builder.append("ORDERSEQ=" + ORDERSEQ + "&");
					builder.append("ORDERREQTRANSEQ=" + ORDERREQTRANSEQ + "&");
					builder.append("ORDERDATE=" + ORDERDATE + "&");
					builder.append("ORDERAMOUNT=" + ORDERAMOUNT + "&");
					builder.append("PRODUCTAMOUNT=" + PRODUCTAMOUNT + "&");
					builder.append("ATTACHAMOUNT=" + ATTACHAMOUNT + "&");
					builder.append("CURTYPE=" + CURTYPE + "&");
					builder.append("ENCODETYPE=" + "1" + "&");
					builder.append("MERCHANTURL=" + MERCHANTURL + "&");
					builder.append("BACKMERCHANTURL=" + BACKMERCHANTURL + "&");
					builder.append("ATTACH=" + ATTACH + "&");
					builder.append("BUSICODE=" + BUSICODE + "&");
					builder.append("PRODUCTID=" + PRODUCTID + "&");
					builder.append("TMNUM=" + TMNUM + "&");
					builder.append("CUSTOMERID=" + CUSTOMERID + "&");
					builder.append("PRODUCTDESC=" + PRODUCTDESC + "&");
					builder.append("DIVDETAILS=" + DIVDETAILS);

					// The page base comes from the sipipc.paypage system property, with a built-in
					// default when it is unset, and the fixed path and query string are appended
					// to it.
					String url = System.getProperty("sipipc.paypage", "http://pay.example:10001") + "/wappay/bestpayType.jsp?" + builder.toString();
					Log.i("AccountBalanceActivity", "url=" + url);

					// An empty or null merchant id counts as an order that was not fetched, so the
					// user is told to check the network connection instead of being sent to the
					// page.
					if (MERCHANTID == null || MERCHANTID.equals("")) {
						Toast.makeText(activity.context, "请确保网络连接正常后再试", Toast.LENGTH_SHORT).show();
					} else {
						// The target screen gets the page URL and from=account as extras.
						Intent i = new Intent(activity.context, ServiceItemActivity.class);
						i.putExtra("from", "account");
						i.putExtra("url", url);
						activity.startActivity(i);
					}
				}
				break;
		}
	}

}
