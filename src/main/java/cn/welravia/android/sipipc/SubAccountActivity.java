/*
 * Shows the sub-account list kept in MyApplication and opens the add screen from the title bar's
 * advance button. It starts a load task only when that list is empty, and it redraws the list on
 * every resume.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.welravia.android.sipipc.adapter.SubAccountAdapter;
import cn.welravia.android.sipipc.async.ListLoadTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.widget.TitleBar;

/**
 * 子账号管理页面
 */
public class SubAccountActivity extends MyActivity {
	private TitleBar titleBar;
	private ListView listView;
	LinearLayout emptyView;
	Context context = SubAccountActivity.this;
	private SubAccountAdapter adapter = null;
	private Handler handler = new SubAccountHandler(this);
	private View.OnClickListener clickListener = new SubAccountAddClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sub_account);
		titleBar = (TitleBar) this.findViewById(R.id.titlebar);
		titleBar.setAdvanceClickListener(clickListener);
		emptyView = (LinearLayout) findViewById(R.id.ll_no_message);
		emptyView.setVisibility(View.GONE);

		loadSubAccounts();
	}

	/**
	 * Uses the cached list if it has entries; otherwise ListLoadTask fetches it and reports to
	 * SubAccountLoadCallback.
	 */
	private void loadSubAccounts() {
		if (MyApplication.mSubAccountList.size() > 0)
			showSubAccounts();
		else
			new ListLoadTask(context, new SubAccountLoadCallback(this), true)
					.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so while a load is still pending an empty list
		// shows the empty view.
		showSubAccounts();
	}

	/**
	 * The adapter and list view are made the first time the list is non-empty; later calls only
	 * refresh the adapter over the same shared list.
	 */
	final void showSubAccounts() {
		if (MyApplication.mSubAccountList.size() < 1) {
			emptyView.setVisibility(View.VISIBLE);

		} else {
			if (adapter == null) {
				listView = (ListView) findViewById(R.id.lv_sub_list);
				adapter = new SubAccountAdapter(context,
						MyApplication.mSubAccountList, handler);
				listView.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
		}
	}
}
