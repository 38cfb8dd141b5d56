/*
 * Back-button handler that finishes the screen; the title bar's context must be an Activity, or
 * the cast throws ClassCastException.
 */
package cn.welravia.android.widget;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	final TitleBar titleBar;

	BackClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		((Activity) titleBar.context).finish();
	}
}
