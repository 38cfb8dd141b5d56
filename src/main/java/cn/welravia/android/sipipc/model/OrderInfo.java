/*
 * Plain data holder for one Bestpay order: every field is a public String that whoever parses the
 * platform reply fills in, and being Serializable lets the whole object travel in an Intent extra.
 */
package cn.welravia.android.sipipc.model;

import java.io.Serializable;

/**
 * One Bestpay order as the platform gives it (GET_BESTPAY_ORDER, QUERY_BESTPAY_ORDER). It goes
 * between screens as the Serializable extra "orderinfo". All fields are null until set.
 */
public class OrderInfo implements Serializable {

	/** Reason of the last failed order request. */
	public static String lastError;

	/**
	 * Amounts and dates are kept as plain text, and nothing in this class parses or checks them.
	 */
	public String merchantId;
	public String subMerchantId;
	public String merchantName;
	public String orderSeq;
	public String orderReqTranSeq;
	public String orderDate;
	public String orderAmount;
	public String productAmount;
	public String attachAmount;
	public String curType;
	public String merchantUrl;
	public String backMerchantUrl;
	public String attach;
	public String busiCode;
	public String productId;
	public String tmNum;
	public String customerId;
	public String productDesc;
	public String divDetails;
	public String cardPoint;
	/** Payment state of a listed order. */
	public String dealCode;
	public String dealDate;
}
