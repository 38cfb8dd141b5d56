/*
 * Screen that lists call history as name, time and status-icon rows, built from the in-memory
 * MyApplication.mCallHistorys rather than the database. loadRecords sorts that shared list newest
 * first and turns each item into a map keyed by the adapter's from-names. Tapping a row opens
 * ContactorActivity for the private IPC with that name. The options menu wipes both the database
 * and the in-memory lists, and the not-answered counter in preferences is reset on entry and after
 * a wipe.
 */
package cn.welravia.android.sipipc.callhistory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.welravia.android.sipipc.ContactorActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的记录
 */
public class RecordActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private Context context = this;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so clearing it and notifying the adapter
	 * updates the view.
	 */
	private List<Map<String, Object>> records;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.act_record);

		// Must run before initListView, which binds the adapter to this list.
		records = loadRecords();
		initListView();
		
		clearNotAnswerCount(context);
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.lv_record_list);
		// These keys must match the ones put by loadRecords; each maps to the view at the same
		// index in to.
		String[] from = new String[] { "name", "date", "status" };
		int[] to = new int[] { R.id.record_name, R.id.record_date,
				R.id.record_callstatus };
		adapter = new SimpleAdapter(this, records,
				R.layout.listview_record_list, from, to);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are matched by display name. A row showing the unknown-name default, or naming an
		// IPC no longer in the list, does nothing, and with duplicate names the first IPC wins.
		HashMap<String, Object> map = (HashMap) parent.getItemAtPosition(position);
		String name = (String) map.get("name");
		
		// 进入ContactorActivity
		for (IpcInfo ipc : MyApplication.mPrivateIpcList) {
			if (ipc.getName().equals(name)) {
				// ContactorActivity receives its target through this static field, so it is set
				// before the activity starts.
				ContactorActivity.callInfo = ipc;
				startActivity(new Intent(context, ContactorActivity.class));
				finish();
				break;
			}
		}
	}

	private List<Map<String, Object>> loadRecords() {
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		// Sorts the shared application list in place, so other code holding it sees the new order
		// too.
		CallHistoryItem.sortByTime(MyApplication.mCallHistorys);
		for (CallHistoryItem record : MyApplication.mCallHistorys) {
			// Type 3 items are left off this screen.
			if(record.type != 3) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				String recordUserName = "未知";
				for (IpcInfo ipc : MyApplication.mPrivateIpcList) {
					// There is no break, so if several private IPCs share a URI the last one's
					// name is used.
					if(ipc.getUri().equals(record.ipcUri))
						recordUserName = ipc.getName();
				}
				map.put("name", recordUserName);
				map.put("date", record.getTimeText());
				map.put("status", record.getIconResId());
				
				records.add(map);
			}
		}
		return records;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "清空数据库");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 0:
			// Deletes the persisted rows first, then both in-memory lists, so a later reload does
			// not bring them back.
			CallHistoryManager m = new CallHistoryManager(context);
			m.clearAll();
			records.clear();
			MyApplication.mCallHistorys.clear();
			adapter.notifyDataSetChanged();
			
			clearNotAnswerCount(context);
			break;
		default:
			break;
		}
		
		return true;
	}
	
	public static void saveNotAnswerCount(Context context, int count) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is suffixed with the logged-in user's code, so counts are kept per account;
		// mImsInfo must already be set by login.
		editor.putInt("KEY_NOT_ANSWER_CALL_NUM" + MyApplication.mImsInfo.userCode, count);
		editor.commit();
	}
	public static void clearNotAnswerCount(Context context) {
		saveNotAnswerCount(context, 0);
	}
}
