/*
 * Lists cameras with their levels through an IpcLevelAdapter. Creating the screen sets the static
 * currentLevel to 1, and every resume refreshes the adapter so the list picks up changes made on
 * other screens.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import cn.welravia.android.sipipc.adapter.IpcLevelAdapter;
import cn.welravia.android.sipipc.common.MyActivity;

public class IpcLevelActivity extends MyActivity {
	/**
	 * This is static, so other classes read one shared value; it stays 0 until this activity is
	 * first created.
	 */
	public static int currentLevel = 0;

	private ListView listView;
	private IpcLevelAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_ipclevel);

		currentLevel = 1;

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is null only before initViews has run; onResume normally follows onCreate, so
		// the check rarely fails.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_ipclist);
		adapter = new IpcLevelAdapter(mContext);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
