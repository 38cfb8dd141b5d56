/*
 * Collects a new opinion as a title, content of up to 500 characters, and a contact, then sends it
 * to the server. Send checks the title, then the content, then the data connection. Only when all
 * pass does it show a progress dialog, build pendingProposal and start SubmitRunnable on a new
 * thread. The thread posts 1 for a "0" response and 0 otherwise to UploadResultHandler.
 * onSubmitted saves the stored opinion and returns to ProposalActivity. pendingProposal and
 * submitTime are set on the main thread before the thread starts, and both the thread and
 * onSubmitted read them.
 */
package cn.welravia.android.sipipc.proposal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.Toolkits;

import java.util.Date;

public class Proposal_new_Activity extends MyActivity {

	EditText titleInput;// 填写意见标题
	EditText contentInput;// 填写意见内容
	private EditText emailInput; // 填写邮箱或电话号码
	private Button sendButton;//按钮
	private Button clearButton;
	/**
	 * One value drives both the hint text and the LengthFilter, so the limit shown and the limit
	 * enforced always agree.
	 */
	final private int maxContentLength=500;
	
	private ProgressDialog progressDialog;			// 进度提示弹层
	private OpinionDbHelper database=new OpinionDbHelper(this);
	private SendButtonClickListener clickListener=new SendButtonClickListener();	// 按钮监听事件
	Date submitTime;
	OpinionRequest pendingProposal;
	private Handler handler=new UploadResultHandler(this);			// 根据上传结果弹出提示信息
	
	
	/*********************************************************一、系统方法*************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.proposal_new);

		this.initViews();
	}

	/*********************************************************二、自定义方法*************************************************************/
	/**
	 * 初始化页面
	 */
	public void initViews() {
		
		
		titleInput = (EditText) this.findViewById(R.id.ProposeTitle);
		contentInput = (EditText) this.findViewById(R.id.ProposeMsg);
		emailInput = (EditText) this.findViewById(R.id.Mail);

		sendButton = (Button) this.findViewById(R.id.Send);
		clearButton = (Button) this.findViewById(R.id.Empty);
		sendButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		

		
		contentInput.setHint("此处可以输入更多的信息!\n("+maxContentLength+"个字符以内)\n\n如果方便的话,请留下您的联系方式.我们希望有机会直接联系您.\n再次衷心感谢您的热心参与!!!");
		// The filter truncates anything past 500 characters, pasted text included, so content
		// never needs a length check at submit time.
		contentInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxContentLength) });
		
		emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT);
		emailInput.setHint("您的邮箱或电话号码");

		// Reads "keyMail" from the default SharedPreferences and pre-fills the contact field; a
		// value that was never saved yields an empty field.
		String email = loadSavedEmail(this);
		emailInput.setText(email);
		emailInput.setEnabled(true);
	}
	
	/**
	 * 从缓存中获取邮箱设置
	 * @param context 运行环境
	 * @return 邮箱地址String
	 */
	public static String loadSavedEmail(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String email = prefs.getString("keyMail", "");
		return email;
	}

	/**
	 * 提交意见 纠错条件判断 “发送“按钮
	 */
	public void submitProposal() {
			String title = titleInput.getText().toString();
			String content = contentInput.getText().toString();
			String extInfo =
					   "联系方式："+emailInput.getText().toString()
					+";手机型号: " + android.os.Build.MODEL
					+";android版本: " + android.os.Build.VERSION.RELEASE;
			
			// Overwritten on each Send press, even one that fails validation; only the value from
			// the press that starts a submission is saved by onSubmitted.
			submitTime = new Date();
			
			// Nothing is trimmed, so a title or content made only of spaces passes these checks.
			if (title.equals("")) {
				// 意见标题为空
				Toast toast = Toast.makeText(this, "请输入意见标题!", Toast.LENGTH_SHORT);
				toast.show();
			}else if (content.equals("")) {
				// 意见内容为空
				Toast toast = Toast.makeText(this, "请输入意见内容 !", Toast.LENGTH_SHORT);
				toast.show();
			}else if (Toolkits.isDataConnOpen(this, true)) {
				showProgress();
				//数据连接正常时
				pendingProposal=new OpinionRequest(null, title, content,submitTime, extInfo);
				SubmitRunnable submitRunnable = new SubmitRunnable();
				Thread thread = new Thread(submitRunnable);
				thread.start();
			}
	}
	
	private void showProgress() {
		progressDialog=ProgressDialog.show(this, "", "信息上传中，请稍侯...", true);
	}
	final void dismissProgress() {
		// Throws NullPointerException if showProgress never ran, since the dialog field starts
		// null.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	

	/*********************************************************三、内部类及接口*************************************************************/
	/**
	 * 提交按钮的单击事件
	 */
	private class SendButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Send:
				submitProposal();
				break;
			case R.id.Empty:
				// Clear empties only the content; the title and contact fields keep their text.
				contentInput.setText("");
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * 提交意见的执行线程
	 */
	private class SubmitRunnable implements Runnable{
		public SubmitRunnable(){}
		@Override
		public void run() {
			OpinionHttpClient client=new OpinionHttpClient();
			String responseText=client.submitOpinion(pendingProposal);
			
			
			// Only the exact response "0" counts as success. A null response from the client is
			// also reported as failure, with what 0.
			if (responseText != null && responseText.equals("0")) {
				//成功发送到服务器端，处理界面
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				//创建一个Message来传递要发送的信息
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);//将message发送出去
			}
		}
	}

	
	//成功后执行
	public void onSubmitted(){
		//1.保存到数据库
		database.insertOpinion(
				pendingProposal.getSerial().getValue(),
				pendingProposal.getTitle().getValue(), 
				pendingProposal.getContent().getValue(), 
				submitTime);
		//2.页面跳转
		this.finish();
		// The opinion is already in the database at this point, so the ProposalActivity that
		// CLEAR_TOP brings up and recreates lists it when it rebuilds.
		Intent intent = new Intent();
		intent.setClass(this,ProposalActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(intent);
	}
	
}
