/*
 * Activity that applies the no-display theme after creation and adds nothing else to its
 * lifecycle; onDestroy only delegates to the superclass.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;

import cn.welravia.android.sipipc.common.MyActivity;

/**
 * 空白activity.
 */
public class NothingActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoDisplay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
