/*
 * Purchase-record screen. It looks up the list and empty-state views and runs LoadListByFilterTask
 * once with BuyInstallCallback and a true flag to load the records.
 */
package cn.welravia.android.sipipc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.welravia.android.sipipc.async.LoadListByFilterTask;

/**
 * 购买记录界面Activity
 */
public class BuyInstallActivity extends Activity{
	ListView installList;
	LinearLayout emptyView;
	Context context =this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_buy_install);

		installList = (ListView) findViewById(R.id.lv_buy_list);
		emptyView = (LinearLayout) findViewById(R.id.ll_no_message);

		loadInstallList();
	}

	private void loadInstallList(){
		// An empty parameter array is passed because the task takes everything it needs through
		// its constructor.
		new LoadListByFilterTask(context, new BuyInstallCallback(this),true).execute(new String[0]);
	}
}
