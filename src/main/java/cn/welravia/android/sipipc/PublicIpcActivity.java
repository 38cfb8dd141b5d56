/*
 * Shows the public IPC list held in the shared MyApplication.mPublicIpcList. onCreate closes the
 * screen when remote data is not loaded. Otherwise, a null or empty shared list starts
 * LoadListByRangeTask for the first page and shows the progress panel. Cached entries are shown at
 * once, with the load-more footer added while fewer than PUBLICIPCLIST_TOTALSIZE are held.
 * onResume starts PublicIpcRefreshTask on a new thread when the list has entries, and
 * updateListIfNeeded refreshes the adapter only when listUpdated is true. Callbacks, handlers,
 * runnables and listeners all receive this activity.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.adapter.PublicIpcListAdapter;
import cn.welravia.android.sipipc.async.LoadListByRangeTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;

/**
 * 公开IPC列表界面.
 * 供用户查看公开IPC.
 */
public class PublicIpcActivity extends MyActivity {

	ListView listView;
	Context context;
	PublicIpcListAdapter adapter;

	// UI层刷新.
	Handler handler;
	/**
	 * Unlike handler, which is created in onCreate, this one is created at field initialisation
	 * and wraps this activity.
	 */
	Handler updateHandler = new PublicIpcHandler(this);

	View footerView;
	TextView moreStateText;

	Runnable updateRunnable = new PublicIpcUpdateRunnable(this);

	private MyCallback callback = new PublicIpcResultCallback(this);

	// 各种LinearLayout.
	private LinearLayout publicListLayout;
	private RelativeLayout progressBarLayout; // Loading.
	private RelativeLayout clickRefreshLayout; // ClickRefresh.
	private ImageView refreshImage;
	/**
	 * Private state flags that the methods shown here never write.
	 */
	private boolean loading = false;

	// Flag about updating UI.
	private boolean listUpdated = false;

	/**
	 * Package-visible flag left at false here and available to the helper classes that receive
	 * this activity.
	 */
	boolean refreshPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_public_ipcs);

		context = this;
		// A no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread.
		handler = new Handler();

		// 如果没有拉取远端数据，则关闭页面.
		if (!MyApplication.isImsDataInitYet()) {
			Log.i("PublicIpcActivity", ACTIVITY_NAME + "isImsDataInitYet FALSE!");
			// The else branch below is skipped, so no view or footer is set up on this path.
			this.finish();
		} else {

			// 初始化各种layout.
			publicListLayout = (LinearLayout) findViewById(R.id.ll_public_list);
			progressBarLayout = (RelativeLayout) findViewById(R.id.rl_progress_bar);
			clickRefreshLayout = (RelativeLayout) findViewById(R.id.rl_click_refresh);

			listView = (ListView) findViewById(R.id.lv_mainpage_list);
			refreshImage = (ImageView) findViewById(R.id.iv_click);
			refreshImage.setOnClickListener(new PublicIpcRefreshClickListener(this));

			// Load more.
			footerView = getLayoutInflater().inflate(R.layout.loadmore_forlistview, null);
			RelativeLayout loadMoreLayout = (RelativeLayout) footerView
					.findViewById(R.id.rl_loadmore);
			moreStateText = (TextView) footerView.findViewById(R.id.tv_more_state);
			loadMoreLayout.setOnClickListener(new PublicIpcLoadMoreClickListener(this));

			// Treats a null list the same as an empty one and fetches the first page instead of
			// showing cached data.
			if (null == MyApplication.mPublicIpcList || 0 == MyApplication.mPublicIpcList.size()) {
				loadPublicIpcs();
				setLayoutVisibility(false, true, false); // 显示加载.
			} else {
				// For example, with 20 entries cached out of a larger total, the footer is added
				// so more can be requested; once the cache reaches the total, no footer is added.
				if (MyApplication.mPublicIpcList.size() < MyApplication.PUBLICIPCLIST_TOTALSIZE) {
					listView.addFooterView(footerView);
				}
				setLayoutVisibility(true, false, false); // 显示公开IPC列表.
				// The adapter is given the shared application list, not a local list.
				adapter = new PublicIpcListAdapter(context, MyApplication.mPublicIpcList);
				listView.setAdapter(adapter);
			}

		}

	}

	final void setLayoutVisibility(boolean publicListVisible, boolean progressBarVisible,
			boolean refreshVisible) {
		if (publicListVisible) {
			publicListLayout.setVisibility(View.VISIBLE);
		} else {
			publicListLayout.setVisibility(View.GONE);
		}
		if (progressBarVisible) {
			progressBarLayout.setVisibility(View.VISIBLE);
		} else {
			progressBarLayout.setVisibility(View.GONE);
		}
		if (refreshVisible) {
			clickRefreshLayout.setVisibility(View.VISIBLE);
		} else {
			clickRefreshLayout.setVisibility(View.GONE);
		}
	}

	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	final void loadPublicIpcs() {
		// Requests entries from offset 0 up to one page size; the empty String array satisfies the
		// execute varargs.
		new LoadListByRangeTask(context, new PublicIpcLoadCallback(this), false, 0,
				MyApplication.PUBLICIPCLIST_PAGESIZE).execute(new String[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Also runs on the first resume right after onCreate, so a cached list is refreshed in the
		// background immediately.
		if (MyApplication.mPublicIpcList.size() > 0) {
			new Thread(new PublicIpcRefreshTask(this)).start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	final void updateListIfNeeded() {
		// The log records the flag before it decides whether notifyDataSetChanged runs.
		Log.i("PublicIpcActivity", "updateIpcListAfterTask:" + listUpdated);
		if (listUpdated) {
			refreshAdapter();
		}
	}

}
