/*
 * Reports the logged-in number once to a share-report HTTP service and, on a true result, records
 * it with SettingActivity so that later logins skip the upload. sendNumber builds a 14-digit
 * timestamp, derives auth from the number, appId and timestamp, and reads the registration time
 * from MyApplication.mImsInfo. reportShare reformats that time and builds the query, and httpGet
 * performs the GET and returns the body. Every parse, HTTP or JSON failure collapses to false,
 * leaving only a stack trace.
 */
package cn.welravia.android.sipipc.async;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.secure.TripleDes;

import java.util.Arrays;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享渠道登录时上传用户手机号码。
 */
public class SendPhoneNumTask extends AsyncTask {

	private String logTag = "SendPhoneNum";
	private Context context = null;
	private String phoneNumber = null;
	/**
	 * Sent both inside the auth input and as the appId query parameter.
	 */
	private final String appId = "101";

	public SendPhoneNumTask(Context context, String loginNo) {
		this.phoneNumber = loginNo;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Boolean sendNumber(String... params) {
		String timeString = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		// The pattern yyyyMMddHHmmss, in the default time zone, gives 14 digits from year down to
		// second.
		timeString = formatter.format(curDate);

		String auth = null;// 认证字符串
		String registTime = MyApplication.mImsInfo.registTime;// 用户注册时间

		// The auth input is a plain concatenation with no separators: number, appId, then
		// timestamp. A failure in TripleDes leaves auth null, and the report is still sent.
		String orignalAuth = this.phoneNumber + appId + timeString;
		try {
			auth = TripleDes.decryptStripped(orignalAuth);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reportShare(this.phoneNumber, appId, timeString, auth, registTime);
	}

	protected void deliverResult(Boolean result) {
		super.onPostExecute(result);
		// Nothing is stored on false, so the next qualifying login tries again.
		if (result) {
			Log.i("发送 号码  成功。被分享用户");

			SettingActivity.setFirstLoginedPhoneNum(this.context, this.phoneNumber);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.sendNumber(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean) result);
	}

	private boolean reportShare(String userNumber, String appID, String timeString, String auth, String openDate) {

		SimpleDateFormat registerFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date registerDate = null;
		Log.d(logTag, "registTime=" + openDate);
		try {
			// openDate must match yyyy-MM-dd HH:mm:ss; a ParseException skips the request and
			// returns false. The date is resent in the compact 14-digit form.
			registerDate = registerFormatter.parse(openDate);

			String requestString = "userNo=" + userNumber + "&appId=" + appID + "&timestamp=" + timeString + "&auth=" + auth + "&openDate=" + new SimpleDateFormat("yyyyMMddHHmmss").format(registerDate);

			Log.d(logTag, "短信分享渠道 request：" + requestString);

			requestString = httpGet(requestString);

			if (requestString != null) {
				try {
					JSONObject jsonObjectResponse = new JSONObject(requestString);

					// get throws JSONException when result is missing; toString accepts both a
					// boolean true and the string true.
					if (jsonObjectResponse.get("result").toString().equals("true")) {
						return true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (ParseException e2) {
			e2.printStackTrace();
		}

		return false;
	}

	private String httpGet(String data) {
		Log.d(this.logTag + "Request: " + data);

		HttpResponse httpResponse;
		String strResult = null;

		try {
			// When set, the system property sipipc.sharereport replaces the default base; the
			// query is appended exactly as given.
			HttpGet req = new HttpGet(System.getProperty("sipipc.sharereport", "http://203.0.113.52:7060") + "/appShare/shareIntf/regReport?" + data);
			HttpParams httpParameters = new BasicHttpParams();
			// Allows 10 s to connect and 20 s waiting for data; either timeout throws, is caught
			// below, and yields null.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpClientParams.setRedirecting(httpParameters, true);
			HttpProtocolParams.setUserAgent(httpParameters, "CDMA+WLAN");

			HttpClient client = new DefaultHttpClient(httpParameters);

			httpResponse = client.execute(req);
			// Only a 200 response yields a body; any other status logs the code and returns null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.d(this.logTag + "strResult: " + strResult);

			} else {
				Log.d(this.logTag + "httpResponse:" + httpResponse.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}
}
