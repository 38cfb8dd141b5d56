/*
 * Base activity that ties each screen into the application's bookkeeping. onCreate registers it in
 * MyApplication's activity list and builds a progress dialog. onResume and onPause notify
 * MyApplication and ActionAgent, and onDestroy unregisters it and dismisses a dialog that is still
 * showing. Subclasses get toast and dialog helpers, which depend on onCreate having run.
 */
package cn.welravia.android.sipipc.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import cn.welravia.android.usragent.ActionAgent;

public class MyActivity extends Activity {

	protected String TAG = "MyActivity";
	protected MyApplication mApplication;

	public MyActivity mContext;

	protected String ACTIVITY_NAME;
	private boolean mTrace = true;

	public ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the runtime subclass name, so trace lines show which screen fired, for example
		// "SettingActivity:onCreate".
		ACTIVITY_NAME = this.getClass().getSimpleName() + ":";
		if (mTrace) {
			Log.v(TAG, ACTIVITY_NAME + "onCreate");
		}
		this.mContext = this;
		mApplication = (MyApplication) this.getApplication();

		// One dialog is made per activity and reused by showDialog and dismissDialog, so neither
		// may be called before onCreate.
		mProgressDialog = new ProgressDialog(mContext);
	    mProgressDialog.setCancelable(true);
	    mProgressDialog.setCanceledOnTouchOutside(false);

		// Registering here lets MyApplication.exit and goFirstActivity finish this activity later;
		// onDestroy removes it again.
		MyApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.onActivityResume(this);
		ActionAgent.onResume(this);
		if (mTrace) {
			Log.v(TAG, ACTIVITY_NAME + "onResume");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.onActivityPause(this);
		ActionAgent.onPause(this);
		if (mTrace) {
			Log.v(TAG, ACTIVITY_NAME + "onPause");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.removeActivity(this);

		if (mTrace) {
			Log.v(TAG, ACTIVITY_NAME + "onDestroy");
		}

		// A dialog that is still showing is dismissed so it does not outlive the activity's
		// window.
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	public void showToastLong(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Only the message of the shared dialog changes, so calling this while it is shown just
	 * updates the text.
	 */
	public void showDialog(String msg){
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	public void dismissDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
}
