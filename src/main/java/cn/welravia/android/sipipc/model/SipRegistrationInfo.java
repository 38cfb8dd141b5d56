/*
 * Holds the fields of a SIP registration result as public strings, plus helpers that interpret
 * some of them: a numeric code for the user type, the time left until the validity date, a short
 * Chinese label for that time, and a label for the billing type. The result flag and resultDesc
 * start as failure with an unknown-error message. dump logs the result verbosely, masking the
 * password and verification code.
 */
package cn.welravia.android.sipipc.model;

import cn.welravia.android.sipipc.common.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

// SIP注册信息
public class SipRegistrationInfo {
	/**
	 * Maps "Normal", "Temporary" and "Visitor" to 0, 1 and 2; null or any other text gives -1.
	 */
	public int getUserTypeCode(){
		int rslt = -1;
		if (userType!=null) {
			if (userType.equals("Normal")) {
				rslt = 0;
			} else if (userType.equals("Temporary")) {
				rslt = 1;
			} else if (userType.equals("Visitor")) {
				rslt = 2;
			}
		}
		return rslt;
	}
	
	/**
	 * Parses validDate as yyyy-MM-dd HH:mm:ss in local time and returns the milliseconds until
	 * then, or 0 if it has passed or the parse throws, since the exception is caught and printed.
	 */
	public long getValidMillisLeft(){
		long rslt = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long now = System.currentTimeMillis();
			Date d = sdf.parse(validDate);
			long valid = d.getTime();
			if (valid>now) {
				rslt = valid - now;
			} else {
				rslt = 0 ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rslt;
	}
	
	/**
	 * Each unit is the whole remaining duration divided by that unit, and the largest nonzero unit
	 * wins, with a month taken as 31 days; e.g. 90,000,000 ms left gives 1 day, so "1天后", while 31
	 * days or more returns validDate itself.
	 */
	public String getValidDateText(){
		Long duration = getValidMillisLeft();
		Long months  = duration/(31*24*60*60*1000L);
		Long days    = duration/(      24*60*60*1000);
		Long hours   = duration/(         60*60*1000);
		Long minutes = duration/(            60*1000);
		Long seconds = duration/(               1000);

		String rslt = "";
		
		if(months>0){
			rslt = validDate;
		}else if(days>0){
			rslt = String.format("%d天后", days);
		}else if(hours>0){
			rslt = String.format("%d小时后", hours);
		}else if(minutes>0){
			rslt = String.format("%d分钟后", minutes);
		}else{
			// Also reached when nothing is left, giving "0秒后" for a passed or unparsable date.
			rslt = String.format("%d秒后", seconds);
		}
		return rslt;
	}

	// 当前计费方式 0：电信代缴 1：非代缴 -1：未选择
	public String describeBillType(String type) {
		// type must not be null, since equals is called on it.
		if(type.equals("-1")){
			return "未选择";
		}else if(type.equals("0")){
			return "电信代缴";
		}else if(type.equals("1")){
			return "非代缴";
		}else{
			return "未知";
		}
	}
	
	public String ip;
	public String port;
	public String domain;
	public String countryCode;
	public String areaCode;
	public String userCode;
	public String fullSipName;
	public String pwd;
	public String userName;
	public String userType;
	public String validDate;
	public String curBillType;
	public String lastLoginDate;
	public String verificationCode;
	public String userLevelName;
	public String bindingNo;
	public String accountBalance;
	public String confCaller;
	public String vtionIpc;
	public String registTime;

	private boolean initialized = false;
	public boolean result = false;
	public String resultDesc = "未知错误！";
	
	public void dump(){
		Log.v("mRslt:"+result);
		Log.v("mRsltDesc:"+resultDesc);
		
		// Connection and account fields are logged only for a successful result; pwd and
		// verificationCode are never written out in clear.
		if(result) {
			Log.v("mIp:"+ip);
			Log.v("mPort:"+port);
			Log.v("mDomain:"+domain);
			
		
			Log.v("mCountryCode:"+countryCode);
			Log.v("mAreaCode:"+areaCode);
			Log.v("mUserCode:"+userCode);
			Log.v("mFullSipName:"+fullSipName);
			Log.v("mUserType:"+userType);
			Log.v("mPwd:******");
			
			Log.v("mUserName:"+userName);
			Log.v("mUserType:"+userType);
			Log.v("mValidDate:"+validDate);
			Log.v("mCurBillType:"+curBillType+"("+describeBillType(curBillType)+")");
			Log.v("mLastLoginDate:"+lastLoginDate);
			
			Log.v("mVerificationCode:******");
			Log.v("mUserLevelName:"+userLevelName);
			Log.v("mBindingNo:"+bindingNo);
			Log.v("mAccountBalance:"+accountBalance);
			Log.v("mConfCaller:"+confCaller);
			
			Log.v("mVtionIpc:"+vtionIpc);
			Log.v("mRegistTime:"+registTime);
		}
	}
}
