/*
 * Reports the list's first visible position and its current number of child views to the view's
 * visibleRangeListener. Nothing is reported when no listener is set.
 */
package cn.welravia.android.sipipc.remotefile;

class ScrollPositionRunnable implements Runnable {
	final PullDownView view;

	ScrollPositionRunnable(PullDownView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (this.view.visibleRangeListener != null) {
			int scrollToPosition = this.view.listView.getFirstVisiblePosition();
			// The child count counts the views on screen, including partly visible ones, not the
			// adapter items.
			int visibleCount = this.view.listView.getChildCount();
			this.view.visibleRangeListener
					.onVisibleRange(scrollToPosition, visibleCount);
		}
	}
}
