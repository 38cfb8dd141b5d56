/*
 * Shows an introduction screen with two GroupItem rows, go_taobao and connect_us, whose body
 * clicks go to TaobaoClickListener2 and ConnectUsClickListener2, each built with this activity.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.widget.GroupItem;

public class IntroduceActivity extends MyActivity {
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_introduce);
		context = this;
		GroupItem goTaobao = (GroupItem) findViewById(R.id.go_taobao);
		goTaobao.setBodyClickListener(taobaoClickListener);		
		
		GroupItem connect_us = (GroupItem) findViewById(R.id.connect_us);
		connect_us.setBodyClickListener(connectUsClickListener);
		
		
	}

	/**
	 * These fields are initialized when the activity is constructed, so both listeners exist
	 * before onCreate attaches them.
	 */
	private View.OnClickListener taobaoClickListener = new TaobaoClickListener2(this);
	private View.OnClickListener connectUsClickListener = new ConnectUsClickListener2(this);
	
}
