/*
 * Sends one phone-binding request through SipIpcClient.bindPhoneNumber off the UI thread and turns
 * the returned code into a toast and a PhoneBindCallback call. The same task serves three steps:
 * operation 0 with an empty verifyCode asks for a code, operation 0 with a code confirms the
 * binding, and any other operation unbinds. The raw code is kept in resultCode so deliverResult
 * can branch on it after the background step.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.welravia.android.sipipc.SipIpcClient;
import java.util.Arrays;

public class PhoneBindTask extends AsyncTask {
	private Context context = null;
	private PhoneBindCallback callback = null;
	private ProgressDialog progressDialog = null;
	private String operation = null;
	private String phoneNumber = null;
	private String verifyCode = null;
	private String resultCode = null;

	public PhoneBindTask(Context context, PhoneBindCallback callback, String operation, String phoneNumber, String verifyCode) {
		this.context = context;
		this.operation = operation;
		this.phoneNumber = phoneNumber;
		this.verifyCode = verifyCode;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setOnCancelListener(new PhoneBindCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕之外的地方是否关闭dialog,默认为true,就是可以关闭
		// verifyCode must be non-null; an empty one means a code is being requested, so the dialog
		// says one is being sent.
		if (!verifyCode.equals("")) {
			progressDialog.setMessage("验证中...");
		} else {
			progressDialog.setMessage("发送验证码...");
		}
		progressDialog.show();
	}

	protected Boolean requestBind(String... params) {
		resultCode = SipIpcClient.bindPhoneNumber(operation, phoneNumber, verifyCode);
		// Only the code 0 counts as success; the Boolean is passed on, but deliverResult branches
		// on resultCode instead.
		return "0".equals(resultCode) ? true : false;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		this.updateMessage((String[]) values);
	}

	protected void updateMessage(String... params) {
		super.onProgressUpdate(params);
		progressDialog.setMessage(params[0]);
	}

	protected void deliverResult(Boolean result) {
		progressDialog.dismiss();
		// Example: operation 0, resultCode 0 and an empty verifyCode reach onCodeSent, while the
		// same with a filled verifyCode reach onBindResult(true). Codes -181, -182 and -183, and
		// any other failure, only show a toast, with no callback. Callback must be non-null on the
		// calling branches.
		if (operation.equals("0")) {
			if (resultCode.equals("0")) {
				if (!verifyCode.equals("")) {
					Toast.makeText(context, "号码绑定成功！", Toast.LENGTH_LONG).show();
					callback.onBindResult(true);
				} else {
					callback.onCodeSent();
				}
			} else if (resultCode.equals("-181")) {
				Toast.makeText(context, "新号码已被使用，绑定失败。", Toast.LENGTH_LONG).show();
			} else if (resultCode.equals("-182")) {
				Toast.makeText(context, "验证码不正确。", Toast.LENGTH_LONG).show();
			} else if (resultCode.equals("-183")) {
				Toast.makeText(context, "号码为空或不正确。", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "出错了。", Toast.LENGTH_LONG).show();
			}
		} else {
			if (resultCode.equals("0")) {
				Toast.makeText(context, "取消绑定成功！", Toast.LENGTH_LONG).show();
				callback.onBindResult(false);
			} else {
				Toast.makeText(context, "取消绑定失败！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.requestBind(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean) result);
	}

	public interface PhoneBindCallback {

		public void onCodeSent();

		public void onBindResult(boolean bangding);
	}
}
