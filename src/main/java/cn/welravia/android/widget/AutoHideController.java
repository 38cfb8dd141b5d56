/*
 * Shows and hides a group of views together, then hides them again after a delay. show() makes
 * every registered view VISIBLE and arms a timer message on an AutoHideHandler. When that message
 * arrives the handler calls hide(), which sets every view GONE, closes the spinner's popup and
 * cancels any pending timer. Visibility is judged from the first registered view, and callers
 * extend the visible period with restartHideTimer.
 */
package cn.welravia.android.widget;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// 自动隐藏控制器
public class AutoHideController {

	public interface AutoHideListener {

		public void onShow();

		public void onHide();

	}

	private List<View> views = new ArrayList<View>();
	private Handler handler;
	SpinnerButton spinner = null;
	private AutoHideListener listener;

	// 新加入的视图的初始可见状态
	private boolean visible = true;

	public AutoHideController(boolean initiallyVisible) {
		// The handler binds to the calling thread's Looper, so the controller must be built on a
		// thread that has one, normally the UI thread.
		handler = new AutoHideHandler(this);
		this.visible = initiallyVisible;
	}

	/**
	 * New views take the constructor's flag, not the group's current state.
	 */
	public void addView(View view) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		views.add(view);
	}

	public void setSpinner(SpinnerButton spinner) {
		this.spinner = spinner;
	}

	/**
	 * Only the first view is checked, so with no views added this is false: show() then fires on
	 * every call and hide() does nothing.
	 */
	public boolean isVisible() {
		return !views.isEmpty()
				&& views.get(0).getVisibility() == View.VISIBLE;
	}

	public void show() {
		if (!isVisible()) {
			restartHideTimer();
			showViews();

			if (listener != null) {
				listener.onShow();
			}
		}
	}

	public void hide() {

		if (isVisible()) {
			// Cancelling here leaves no stale message to call hide() again later.
			cancelHide();
			hideViews();

			if (listener != null) {
				listener.onHide();
			}
		}
	}

	private void showViews() {
		for (View view : views) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void hideViews() {
		for (View view : views) {
			view.setVisibility(View.GONE);
		}

		if (spinner != null) {
			spinner.dismissPopup();
		}
	}

	// 重新计时
	public void restartHideTimer() {
		// Removing first keeps a single pending message, so each call pushes the hide back by a
		// full delay instead of adding a second deadline.
		cancelHide();
		scheduleHide();
	}

	public void scheduleHide() {
		// 3000 * 2 ms is a 6000 ms delay.
		handler.sendEmptyMessageDelayed(AutoHideHandler.HIDE_ALL, 3000 * 2);
	}

	public void cancelHide() {
		handler.removeMessages(AutoHideHandler.HIDE_ALL);
	}

}
