/*
 * Adds a sub-account or, in update mode, changes the cameras bound to an existing one. The user
 * sets a mobile number and ticks cameras, and the check state lives in the ipcItems maps. The
 * advance button checks the number and the selection, then opens a password dialog carrying the
 * number and a comma-joined id string. submitSubAccount runs BindSubAccountTask for a new account,
 * and updateSubAccount runs SubAccountTask for an existing one.
 */
package cn.welravia.android.sipipc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.welravia.android.sipipc.async.BindSubAccountTask;
import cn.welravia.android.sipipc.async.SubAccountTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.secure.PasswordDialog;
import cn.welravia.android.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubAccountSetActivity extends MyActivity implements
		OnClickListener, OnCheckedChangeListener {
	private EditText phoneInput;
	private CheckBox selectAllBox;
	private ListView listView;

	public static List<IpcInfo> selectableIpcs = new ArrayList<IpcInfo>();

	private List<Map<String, Object>> ipcItems;
	private SubAccountItemClickListener itemClickListener;
	private ImageView pickButton;
	private ViewBinder viewBinder = new SubAccountViewBinder(this);
	private SimpleAdapter adapter;
	private TitleBar titleBar;

	/**
	 * Read from the intent extras "update", "name" and "sub"; "sub" holds the ids of the cameras
	 * the account already has.
	 */
	boolean isUpdate;
	private String subAccountName;
	private String subAccountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sub_account_set);

		// If the IMS data is not ready, the activity closes before any view is set up.
		if (!MyApplication.isImsDataInitYet()) {
			Log.i(TAG, ACTIVITY_NAME + "isImsDataInitYet FALSE!");
			finish();
		} else {
			Intent myIntent = getIntent();
			isUpdate = myIntent.getBooleanExtra("update", false);
			subAccountName = myIntent.getStringExtra("name");
			subAccountId = myIntent.getStringExtra("sub");
			initViews();
		}
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		phoneInput = (EditText) findViewById(R.id.et_share_phoneno);
		listView = (ListView) findViewById(R.id.lv_sub_list);
		selectAllBox = (CheckBox) findViewById(R.id.cb_sub_selectall);
		pickButton = (ImageView) findViewById(R.id.bt_pick_phoneno);

		pickButton.setOnClickListener(this);

		// Rows use the same layout and keys as the share screen; the ViewBinder draws the icon and
		// check values.
		adapter = new SimpleAdapter(this, buildIpcItems(),
				R.layout.listview_share_list, new String[] { "icon", "name",
						"time", "check" }, new int[] { R.id.share_icon,
						R.id.share_name, R.id.share_thelasttime,
						R.id.share_check });
		adapter.setViewBinder(viewBinder);
		listView.setAdapter(adapter);

		itemClickListener = new SubAccountItemClickListener();
		listView.setOnItemClickListener(itemClickListener);

		selectAllBox.setOnCheckedChangeListener(this);

		titleBar.setAdvanceClickListener(this);
		// In update mode the number is fixed to the passed account name, and both the input and
		// the contact picker are disabled so it cannot change.
		if (isUpdate){
			titleBar.setTitleText("修改子账户");
			phoneInput.setText(subAccountName);
			phoneInput.setEnabled(false);
			pickButton.setEnabled(false);
		}
	}

	private class SubAccountItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes ipcItems directly, since the adapter shows those maps in the same
			// order.
			boolean isCheck = (Boolean) ipcItems.get(position).get("check");
			isCheck = !isCheck;
			ipcItems.get(position).put("check", isCheck);
			adapter.notifyDataSetChanged();
		}
	}

	private List<Map<String, Object>> buildIpcItems() {
		ipcItems = new ArrayList<Map<String, Object>>();
		for (IpcInfo info : MyApplication.mPrivateIpcList) {
			// Mounted cameras are left out of the list.
			if (info.isMount())
				continue;
			boolean isCheck = false;
			// Pre-ticks a camera when its id appears anywhere in the "sub" string, e.g. "a1,b2"
			// ticks the row whose id is "b2".
			if (isUpdate && subAccountId != null
					&& subAccountId.contains(info.getIpcId()))
				isCheck = true;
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
	 * Joins the ticked ids with commas in list order, e.g. ticked ids a1, b2, c3 give "a1,b2,c3";
	 * returns null, not "", when nothing is ticked.
	 */
	private String getCheckedIds() {
		List<String> selected = new ArrayList<String>();
		for (Map<String, Object> map : ipcItems) {
			if ((Boolean) map.get("check"))
				selected.add((String) map.get("id"));
		}
		String result = null;
		if (selected.size() < 1)
			return null;
		else {
			StringBuffer buffer = new StringBuffer();
			buffer.append(selected.get(0));
			for (int i = 1; i < selected.size(); i++) {
				buffer.append("," + selected.get(i));
			}
			result = buffer.toString();
		}
		return result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every row takes the box's new state, so unticking clears all rows, including ones
		// pre-ticked in update mode.
		for (int i = 0; i < ipcItems.size(); i++) {
			ipcItems.get(i).put("check", isChecked);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_pick_phoneno:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);
			break;
		case R.id.advance_button:
			// In update mode the disabled field still holds the account name, so that name must
			// also pass the mobile-number pattern.
			String shareno = phoneInput.getText().toString();
			String phoneNoString = shareno;
			// Accepts only 11-digit numbers with certain three-digit prefixes, e.g. "13812345678"
			// passes and "15412345678" fails on 154.
			Pattern pName = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher mName = pName.matcher(phoneNoString);
			boolean flag = mName.matches();
			if (!flag) {
				Toast.makeText(mContext, "请输入正确的手机号!", Toast.LENGTH_SHORT)
						.show();
			} else {

				// 获取被选中的摄像头的ID
				String ids = getCheckedIds();
				if (ids == null)
					Toast.makeText(mContext, "未选择任何摄像头!", Toast.LENGTH_SHORT)
							.show();
				else {
					// The number and id string travel with the callback, so the request goes out
					// only after the password step.
					new PasswordDialog(mContext, new SubAccountSubmitCallback(
							this, shareno, ids))
							.show();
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
				// Request code 1 matches the contact pick started in onClick.
				Cursor cursor = this.managedQuery(data.getData(), null, null,
						null, null);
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
	 * Reads every phone row of the picked contact and keeps the last one whose type is mobile;
	 * returns "" when there is none.
	 */
	private String getPhoneFromContact(Cursor cursor) {
		String phone = "";
		int phoneCount = cursor
				.getInt(cursor.getColumnIndex("has_phone_number"));
		// 如果大于0表示有电话号码
		if (phoneCount > 0) {
			String cursorID = cursor.getString(cursor
					.getColumnIndex(Contacts._ID));
			Cursor phones = getContentResolver().query(Phone.CONTENT_URI,
					null, Phone.CONTACT_ID + " = " + cursorID, null,
					null);
			if (phones.moveToFirst()) {
				while (phones.isAfterLast() == false) {
					int index = phones.getColumnIndex(Phone.NUMBER);
					int typeIndex = phones.getInt(phones
							.getColumnIndex(Phone.TYPE));
					String phoneNo = phones.getString(index);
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
	 * BindSubAccountTask with SubAccountAddCallback sends a new account number and its
	 * comma-joined camera ids.
	 */
	final void submitSubAccount(String account, String ids) {
		new BindSubAccountTask(mContext, new SubAccountAddCallback(this), true,
				account, ids).execute();
	}

	/**
	 * SubAccountTask with SubAccountModifyCallback sends the same pair of values for an existing
	 * account.
	 */
	final void updateSubAccount(String account, String ids) {
		new SubAccountTask(mContext, new SubAccountModifyCallback(this), true,
				account, ids).execute();
	}
}
