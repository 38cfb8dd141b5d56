/*
 * Guest landing page with a buy button handled by TaobaoClickListener. When
 * MyApplication.TAOBAOURL is null or empty, onCreate loads it through a filtered list task with
 * messages off. loadTaobaoUrl passes its showMsg flag to both the callback and the task.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.welravia.android.sipipc.async.LoadListByFilterTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;

/**
 * Guest Main page
 */
public class GuestMainActivity extends MyActivity {
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_guest_main);
		context = this;
		Button buyButton = (Button)findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(buyListener);
		
		// Loads at most once while the URL stays set; a non-empty URL from an earlier load is
		// reused.
		if (MyApplication.TAOBAOURL == null || "".equals(MyApplication.TAOBAOURL)) {
			loadTaobaoUrl(false);
		}
	}

	private View.OnClickListener buyListener = new TaobaoClickListener(this);

	final void loadTaobaoUrl(boolean showMsg){
		LoadListByFilterTask task=new LoadListByFilterTask(context, new TaobaoUrlCallback(this, showMsg), showMsg);
		task.setFilter("3");
		task.execute();
	}
	
	
}
