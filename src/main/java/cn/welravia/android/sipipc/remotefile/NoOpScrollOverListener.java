package cn.welravia.android.sipipc.remotefile;

import android.view.MotionEvent;

/**
 * Over-scroll listener that reacts to nothing: each of its five touch and scroll callbacks does no
 * work and returns false.
 */
class NoOpScrollOverListener implements ScrollOverListView.OverScrollListener {
	final ScrollOverListView listView;

	NoOpScrollOverListener(ScrollOverListView listView) {
		this.listView = listView;
	}

	public boolean onOverScrollTop(MotionEvent event, int move) {
		return false;
	}

	public boolean onOverScrollBottom(MotionEvent event, int move) {
		return false;
	}

	public boolean onTouchDown(MotionEvent event) {
		return false;
	}

	public boolean onScrollMove(MotionEvent event, int move) {
		return false;
	}

	public boolean onTouchUp(MotionEvent event) {
		return false;
	}
}
