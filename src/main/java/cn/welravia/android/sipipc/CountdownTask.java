/*
 * Runs one tick of the register screen's countdown, reposting itself through the owner's handler
 * every second until the count is spent.
 */
package cn.welravia.android.sipipc;

import android.view.View;

/** 倒计时任务 */
class CountdownTask implements Runnable {

	final RegisterActivity.Countdown owner;
	
	CountdownTask(RegisterActivity.Countdown handler) {
		owner = handler;
	}

	@Override
	public void run() {
		// The post-decrement shows the value before lowering it: from 3 it shows 3, 2, 1, 0, and
		// after showing 0 the count is -1, so the timer hides and the get-code view returns.
		owner.activity.timeBackView.setText(owner.secondsLeft-- + "");
		if (owner.secondsLeft >= 0) {
			owner.handler.postDelayed(owner.tickRunnable, 1000);
		} else {
			owner.activity.timeBackView.setVisibility(View.GONE);
			owner.activity.getCodeView.setVisibility(View.VISIBLE);
		}
	}
}
