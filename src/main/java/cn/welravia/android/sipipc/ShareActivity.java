/*
 * Lets the user share cameras with a phone number: they enter or pick a mobile number, tick
 * cameras in a list, and confirm through a password dialog. The list rows are maps built from the
 * application's private camera list, and the same maps hold each row's check state. The list, the
 * select-all box and the submit step all read and write those maps. ShareTask runs the share
 * request off the main thread. When the request returns a message, the SMS composer opens with
 * that message addressed to the recipient.
 */
package cn.welravia.android.sipipc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.Toast;

import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.secure.PasswordDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享摄像头页面
 */
public class ShareActivity extends MyActivity implements OnClickListener,
		OnCheckedChangeListener {

	// 分享页面的上下文
	Context context = ShareActivity.this;
	// 分享页面接收人的手机号码等信息
	private EditText phoneInput, pwdInput;
	private Button shareButton;
	/**
	 * Backs the list rows, one map per shown camera with keys icon, name, id, time and check; "id"
	 * is not bound to a view but is what getCheckedIds reads, and "check" is the only selection
	 * state.
	 */
	private List<Map<String, Object>> ipcItems;
	private SimpleAdapter listAdapter;
	private ViewBinder viewBinder = new ShareViewBinder(this);
	private ListView ipcListView;
	private ShareItemClickListener itemClickListener;
	private CheckBox selectAllBox;

	/**
	 * Filled on a valid submit: phoneNumbers holds just the typed number and selectedNames the
	 * ticked camera ids, not names.
	 */
	List<String> phoneNumbers, selectedNames;
	private ImageView pickPhoneButton;

	/**
	 * Camera name from the "mPreSelectedIPC" extra; a row whose name equals it starts ticked, and
	 * null ticks nothing.
	 */
	private String preSelectedIpc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_share);
		// When the IMS data is not ready the activity finishes before initViews, so the views,
		// adapter and ipcItems are never set up.
		if (!MyApplication.isImsDataInitYet()) {
			Log.i("ShareActivity", ACTIVITY_NAME + "isImsDataInitYet FALSE!");
			finish();
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				preSelectedIpc = bundle.getString("mPreSelectedIPC");
			} else
				preSelectedIpc = null;
			initViews();
		}
	}

	/**
	 * 初始化所有的控件
	 */
	private void initViews() {
		// 初始化收件人的号码等信息
		phoneInput = (EditText) findViewById(R.id.et_share_phoneno);
		pwdInput = (EditText) findViewById(R.id.et_share_pwd);
		shareButton = (Button) findViewById(R.id.btn_share_ok);
		pickPhoneButton = (ImageView) findViewById(R.id.bt_pick_phoneno);
		ipcListView = (ListView) findViewById(R.id.lv_share_list);
		selectAllBox = (CheckBox) findViewById(R.id.cb_share_selectall);

		// The from-keys map row values onto the row layout views in order; the ViewBinder decides
		// how each value is drawn, and buildIpcItems also fills ipcItems here.
		listAdapter = new SimpleAdapter(this, buildIpcItems(),
				R.layout.listview_share_list, new String[] { "icon", "name",
						"time", "check" }, new int[] { R.id.share_icon,
						R.id.share_name, R.id.share_thelasttime,
						R.id.share_check });
		listAdapter.setViewBinder(viewBinder);
		ipcListView.setAdapter(listAdapter);
		itemClickListener = new ShareItemClickListener();
		ipcListView.setOnItemClickListener(itemClickListener);

		shareButton.setOnClickListener(this);
		selectAllBox.setOnCheckedChangeListener(this);
		pickPhoneButton.setOnClickListener(this);

		// 提示语
		phoneInput.setHint("对方将收到您的邀请短信");
		pwdInput.setHint("安全起见,请再次录入");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_pick_phoneno:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 is the one onActivityResult matches to read the picked contact.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_share_ok:
			String shareno = phoneInput.getText().toString();
			String phoneNoString = shareno;
			// Accepts only 11-digit numbers with certain three-digit prefixes, e.g. "13812345678"
			// matches, while "15412345678" fails because 154 is excluded and a 10-digit entry
			// fails the length.
			Pattern pName = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher mName = pName.matcher(phoneNoString);
			boolean flag = mName.matches();
			if (!flag) {
				Toast.makeText(context, "请输入正确的手机号!", Toast.LENGTH_SHORT)
						.show();
			} else {

				// A fresh list each submit, so it holds the current number only.
				phoneNumbers = new ArrayList<String>();
				phoneNumbers.add(phoneInput.getText().toString());

				// 获取被选中的摄像头的ID
				selectedNames = getCheckedIds();
				if (selectedNames.size() == 0)
					Toast.makeText(context, "未选择任何摄像头!", Toast.LENGTH_SHORT)
							.show();
				else {
					// Nothing is sent here; the share goes ahead only through the password
					// dialog's callback.
					new PasswordDialog(context,
							new ShareConfirmCallback(this)).show();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The picked contact URI points to one contact row, which getPhoneFromContact
				// reads from the cursor's first row.
				Cursor cursor = this.managedQuery(data.getData(), null, null, null, null);
				// 指针移动到第一行
				cursor.moveToFirst();
				// 取出电话号码
				String phoneNo = getPhoneFromContact(cursor);
				phoneInput.setText(phoneNo);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Looks up every phone row of the contact and keeps the last number whose type is mobile;
	 * returns "" when the contact has no number or no mobile one, which then empties the input
	 * field.
	 */
	private String getPhoneFromContact(Cursor cursor) {
		String phone = "";
		int phoneCount = cursor
				.getInt(cursor.getColumnIndex("has_phone_number"));
		// 如果大于0表示有电话号码
		if (phoneCount > 0) {
			String cursorID = cursor.getString(cursor
					.getColumnIndex(Contacts._ID));
			Cursor phones = getContentResolver().query(
					Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + " = " + cursorID,
					null,
					null);
			if (phones.moveToFirst()) {
				while (phones.isAfterLast() == false) {
					int index = phones
							.getColumnIndex(Phone.NUMBER);
					int typeIndex = phones
							.getInt(phones
									.getColumnIndex(Phone.TYPE));
					String phoneNo = phones
							.getString(index);
					// Only mobile numbers are kept, because the submit check expects a mobile
					// number.
					switch (typeIndex) {
					case Phone.TYPE_MOBILE:
						phone = phoneNo;
						break;
					default:
						break;
					}
					phones.moveToNext();
				}
				// 关闭游标
				if (!phones.isClosed())
					phones.close();
			}
		}
		return phone;
	}

	/**
	 * 获取摄像头列表项
	 */
	private List<Map<String, Object>> buildIpcItems() {
		ipcItems = new ArrayList<Map<String, Object>>();
		for (IpcInfo info : MyApplication.mPrivateIpcList) {
			// Cameras of type "99" are left out of the share list.
			if (info.getType().equals("99"))
				continue;
			boolean isCheck = false;
			if (preSelectedIpc != null && info.getName().equals(preSelectedIpc)) {
				isCheck = true;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", info.getIconResource());
			item.put("name", info.getName());
			item.put("id", info.getIpcId());
			item.put("time", info.parseLastVisitTime());
			item.put("check", isCheck);
			ipcItems.add(item);
		}
		return ipcItems;
	}

	/**
	 * 获取被选中的摄像头
	 */
	private List<String> getCheckedIds() {
		List<String> selected = new ArrayList<String>();
		for (Map<String, Object> map : ipcItems) {
			// Unboxing relies on every row having a Boolean "check", which buildIpcItems always
			// sets.
			if ((Boolean) map.get("check"))
				selected.add((String) map.get("id"));
		}
		return selected;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Sets every row to the box's new state, so unticking select-all clears rows that were
		// ticked one by one.
		for (int i = 0; i < ipcItems.size(); i++) {
			ipcItems.get(i).put("check", arg1);
		}
		listAdapter.notifyDataSetChanged();
	}

	private class ShareItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes ipcItems directly, since the adapter shows those maps in the same
			// order.
			boolean isCheck = (Boolean) ipcItems.get(position).get("check");
			isCheck = !isCheck;
			ipcItems.get(position).put("check", isCheck);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * execute must receive two lists: [0] whose first element is the recipient number, and [1]
	 * holding the camera ids.
	 */
	class ShareTask extends AsyncTask<List<String>, String, String> {

		private String phone;
		private Context context;

		public ShareTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable so the user can back out; ShareCancelListener gets this
			// task to act on the cancel.
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog
					.setOnCancelListener(new ShareCancelListener(this));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("分享中，稍等哦~");
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(List<String>... arg0) {
			// Runs on a worker thread, so the blocking server call does not hold up the UI.
			return createShareMessage(arg0);

		}

		@Override
		protected void onProgressUpdate(String... values) {
			showProgressText(values);
		}

		@Override
		protected void onPostExecute(String result) {
			onShareDone(result);
		}

		protected String createShareMessage(List<String>... lists) {
			// Only the first number of the first list is used as the recipient; it is kept in a
			// field so onShareDone can address the SMS.
			phone = lists[0].get(0);

			List<String> ipcNames = new ArrayList<String>();
			for (String name : lists[1]) {
				ipcNames.add(name);
			}
			String result = null;
			// The third argument is passed as false; a null result means failure and the reason is
			// read from getLastError.
			result = SipIpcClient.shareIpc(phone, ipcNames, false);

			return result;
		}

		protected void showProgressText(String... values) {
			super.onProgressUpdate(values);
			// Only the first progress value is shown as the dialog text.
			mProgressDialog.setMessage(values[0]);
		}

		protected void onShareDone(String result) {
			// The dialog is closed first so the toast or the SMS screen is not covered by it.
			mProgressDialog.dismiss();
			if (result != null) {
				Log.i("ShareActivity", "getRandomIms ok");
				// The server result becomes the SMS body sent to the recipient.
				ShareActivity.this.sendSms(phone, result);
			} else {
				String msg = SipIpcClient.getLastError();
				Toast.makeText(ShareActivity.this.context,
						"无法分享!" + msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 发送短信
	 */
	private void sendSms(String number, String message) {
		// The "smsto:" URI and "sms_body" extra open the system SMS composer with the recipient
		// and text filled in, and the user still sends it.
		Uri smsToUri = Uri.parse("smsto:" + number);
		Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		smsIntent.putExtra("sms_body", message);
		startActivity(smsIntent);
	}
}
