/*
 * Pay button handler on OrderContentActivity that builds the same payment page URL as
 * PayOrderClickListener. It takes the sequence number from the activity's current order and the
 * date from activity.getToday, then looks the order up again through SipIpcClient. Only a
 * non-empty merchant id in that result opens ServiceItemActivity with the URL; otherwise a toast
 * asks the user to check the network.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.welravia.android.sipipc.model.OrderInfo;

class PayUrlClickListener implements View.OnClickListener {
    private final OrderContentActivity activity;

    PayUrlClickListener(OrderContentActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {

	String orderSeq = activity.orderInfo.orderSeq;
	OrderInfo orderInfo = SipIpcClient.getBestpayOrder(this.activity,
		"", orderSeq);

	String merchantId = orderInfo.merchantId;
	String subMerchantId = orderInfo.subMerchantId;
	// ORDERDATE is the date at click time, not the order's own date.
	String orderDate = activity.getToday();
	String orderReqSeq = orderInfo.orderSeq;
	String orderReqTranSeq = orderInfo.orderReqTranSeq;
	String orderAmount = orderInfo.orderAmount;
	String productAmount = orderInfo.productAmount;
	String attachAmount = orderInfo.attachAmount;
	String curType = orderInfo.curType;
	String merchantUrl = orderInfo.merchantUrl;
	String backMerchantUrl = orderInfo.backMerchantUrl;
	String attach = orderInfo.attach;
	String busiCode = orderInfo.busiCode;
	String productId = orderInfo.productId;
	String tmNum = orderInfo.tmNum;
	String customerId = orderInfo.customerId;
	String productDesc = orderInfo.productDesc;
	String divDetails = orderInfo.divDetails;
	// 请求url
	String url = System.getProperty("sipipc.paypage", "http://pay.example:10001") + "/wappay/bestpayType.jsp?"
		+ "MERCHANTID=" + merchantId + "&" + "SUBMERCHANTID="
		+ subMerchantId + "&" + "ORDERSEQ=" + orderReqSeq + "&"
		+ "ORDERREQTRANSEQ=" + orderReqTranSeq + "&" + "ORDERDATE="
		+ orderDate + "&" + "ORDERAMOUNT=" + orderAmount + "&"
		+ "PRODUCTAMOUNT=" + productAmount + "&" + "ATTACHAMOUNT="
		+ attachAmount + "&" + "CURTYPE=" + curType + "&"
		+ "ENCODETYPE=" + "1" + "&" + "MERCHANTURL=" + merchantUrl
		+ "&" + "BACKMERCHANTURL=" + backMerchantUrl + "&" + "ATTACH="
		+ attach + "&" + "BUSICODE=" + busiCode + "&" + "PRODUCTID="
		+ productId + "&" + "TMNUM=" + "&" + "CUSTOMERID="
		+ customerId + "&" + "PRODUCTDESC=" + productDesc + "&"
		+ "DIVDETAILS=" + divDetails;

	// Query values are appended as plain strings after the sipipc.paypage base or its default,
	// with ENCODETYPE fixed at 1 and TMNUM sent empty.
	Log.i("AccountBalanceActivity", "url=" + url);

	if ((merchantId != null) && !merchantId.equals("")) {
	    Intent intent1 = new Intent(
		    this.activity.mContext, ServiceItemActivity.class);
	    // The from extra is account, the same value PayOrderClickListener passes to
	    // ServiceItemActivity.
	    intent1.putExtra("from", "account");
	    intent1.putExtra("url", url);
	    this.activity.startActivity(intent1);
	} else {
	    Toast.makeText(activity.mContext,
		    "获取商户号失败,请检查网络", Toast.LENGTH_SHORT).show();
	}
    }

}
