/*
 * Detail page for the single device held in the static callInfo, which this class reads but never
 * assigns. onCreate leaves early if the application's session data is not ready; otherwise it
 * binds the views and hooks up the title bar's advance button. Each onResume refills the device
 * details and a call-history list filtered to this device. RenameIpcTask renames the device on the
 * server, reloads the shared device list and reports the outcome in a toast. The make-call button
 * opens video through callInfo.
 */
package cn.welravia.android.sipipc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.sipipc.callhistory.CallHistoryItem;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactorActivity extends MyActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	final static String TAG = "ContactorActivity";
	/**
	 * Id of the rename dialog; a final field with a constant initializer is a constant variable,
	 * so it can serve as a switch case label.
	 */
	private final int initialMode=1;
	Context context;
	/**
	 * Must be set before this activity resumes, because updateView and the rename dialog
	 * dereference it.
	 */
	public static IpcInfo callInfo;
	private SimpleAdapter historyAdapter;
	private ListView historyList;
	private Button makeCallButton;
	private TextView ipcMacView;
	private TextView ipcUrlView;
	private TextView ipcStatusView;
	private TextView ipcBillView;
	private TextView lastTimeView;
	// Top bar
	private TitleBar titleBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_contactor);
		context =this;
		// Calling finish inside onCreate makes Android skip onStart and onResume, so updateView
		// never runs against unbound views.
		if(!MyApplication.isImsDataInitYet()){
			Log.i(TAG,ACTIVITY_NAME+"isImsDataInitYet FALSE!");
			finish();
			return ;
		}
		// Top bar
		titleBar = (TitleBar)findViewById(R.id.titlebar);
		lastTimeView = (TextView)findViewById(R.id.tv_intro_thelasttime);
		ipcUrlView = (TextView)findViewById(R.id.tv_intro_ipcurl);
		ipcStatusView = (TextView)findViewById(R.id.tv_intro_ipcstatus);
		ipcMacView = (TextView)findViewById(R.id.tv_intro_ipcmac);
		ipcBillView = (TextView)findViewById(R.id.tv_intro_ipcbill);
		makeCallButton = (Button)findViewById(R.id.btMakeCall);
		historyList = (ListView)findViewById(R.id.lv_intro_list);
		makeCallButton.setOnClickListener(this);
		
		titleBar.setAdvanceClickListener(new ContactorShowDialogListener(this));

	
	}

	private void updateView(){
		Log.i(TAG,"updateView!");
		// The guard exists because buildHistory iterates this shared history list.
		if(MyApplication.mCallHistorys!=null){
			titleBar.setTitleText(callInfo.getName());
			// The URI is shown with its domain suffix stripped.
			ipcUrlView.setText(callInfo.getUri().replace("@ims.example", ""));
			ipcStatusView.setText(callInfo.getOnlineText());
			ipcMacView.setText(callInfo.getMac());
			ipcBillView.setText(callInfo.getExpiryText());
			if (callInfo.isExpired()) {
				ipcBillView.setTextColor(Color.RED);
			}
			String lastTimeText = callInfo.getLastVisitText();
			// An empty last-visit text is replaced by a placeholder.
			if (lastTimeText.equals("")) lastTimeText = "无";
			lastTimeView.setText(lastTimeText);
			
			// The adapter is rebuilt on every resume, so history changes made while paused show up
			// on return; the three keys map in order to the date, duration and status-icon views
			// of each row.
			historyAdapter  = new SimpleAdapter(ContactorActivity.this, buildHistory(), R.layout.listview_intro_callhistory, new String[] {"date", "duration", "status" },
					new int[] {R.id.intro_date, R.id.intro_duration, R.id.intro_callstatus});
			historyList.setAdapter(historyAdapter);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Filling the views here rather than in onCreate refreshes them each time the page comes
		// back to the foreground.
		updateView();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Because showDialog caches the dialog per id and onPrepareDialog is not overridden, the
		// old-name field holds the name from the first time the dialog is shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		switch (id) {
			case initialMode:
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View renameLayout=layoutInflater.inflate(R.layout.rename_ipc, null);
			EditText etName=(EditText)renameLayout.findViewById(R.id.etOldName);
			final EditText etNewName=(EditText)renameLayout.findViewById(R.id.etNewName);
			etName.setText(callInfo.getName());
			builder.setTitle("摄像头重命名")
			.setView(renameLayout)
			.setPositiveButton("确定", new ContactorSubmitListener(this, etNewName))
			.setNegativeButton("取消",new ContactorNoopDialogListener(this));
			dialog =builder.create();
				break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}
		return dialog;
		
	}
	


	/**
	 * Expects three strings: the first two go to changeIpcName along with strings[2], the new
	 * name, which is kept for the title. The result is 0 on success, -1 if the rename fails, -2 if
	 * the list reload fails and 1 if the reloaded list is empty; onPostExecute handles -2 and 1
	 * the same way.
	 */
	class RenameIpcTask extends AsyncTask <String, String, Integer> {
		private Context context;
		private String newName;
		public RenameIpcTask(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared mProgressDialog field, so it replaces any dialog created
			// earlier.
			mProgressDialog =new ProgressDialog(context);
			// Setup dialog
			mProgressDialog.setOnCancelListener(new TaskCancelListener(this));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("发起改名申请中...");
			mProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... strings) {
			int result = 0;
			newName=strings[2];
			// The checks are chained, so the list is reloaded only after a successful rename, and
			// each failure stops the chain.
			if (SipIpcClient.changeIpcName(strings[0], strings[1], strings[2]) == false) {
				result = -1;
			} else if (SipIpcClient.loadIpcList(ContactorActivity.this.context, MyApplication.mPrivateIpcList) == false) {
				result = -2;
			} else if (MyApplication.mPrivateIpcList.size() == 0) {
				result = 1;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... str) {
			super.onProgressUpdate(str);
			
			mProgressDialog.setMessage(str[0]);
		}

		@Override
		protected void onPostExecute (Integer result) {
			mProgressDialog.dismiss();
			switch (result) {
			case 0:
				Toast.makeText(ContactorActivity.this.context, "改名成功!", Toast.LENGTH_SHORT).show();
				// Only the title bar text changes; callInfo is not updated here.
				titleBar.setTitleText(newName);
				break;
			case -1:
				Toast.makeText(ContactorActivity.this.context, "改名失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(ContactorActivity.this.context, "改名成功,但存在其他异常,请重新登录!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btMakeCall:
			callInfo.openVideo(context, null);
			break;
		}
	}
	
	
	// --------------------------------------------------------------------------------------------

	private List<Map<String, Object>> buildHistory() {
		List<Map<String, Object>> prevRecords = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (CallHistoryItem e : MyApplication.mCallHistorys) {
			// Keeps entries whose type is not 3 and whose URI exactly matches the device's full
			// URI; for example, two calls to this device plus one type-3 entry yield two rows.
			if (e.type != 3 && e.ipcUri.equals(callInfo.getUri())) {
				map = new HashMap<String, Object>();
				map.put("date", e.getTimeText());
				map.put("duration", e.getDurationText());
				map.put("status", e.getIconResId());
				prevRecords.add(map);
			}
		}
		return prevRecords;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
