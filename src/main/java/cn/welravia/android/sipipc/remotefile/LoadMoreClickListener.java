/*
 * Click handler for a PullDownView footer that starts a load-more. It runs only when the view is
 * not fully loaded, the footer is shown and no load-more is already running. Otherwise it logs
 * which condition blocked the click.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;

class LoadMoreClickListener implements View.OnClickListener {
	final PullDownView view;

	LoadMoreClickListener(PullDownView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Bit value 2 in stateFlags is set just below before onLoadMore is called. While that bit
		// stays set, it blocks repeated clicks.
		if (!this.view.allLoaded && this.view.footerShown
				&& (this.view.stateFlags & 2) != 2) {
			ScrollOverListView listView = this.view.listView;
			// The load goes ahead only when the data rows left after removing header and footer
			// views number zero or more.
			if (listView.getCount() - listView.getHeaderViewsCount()
					- listView.getFooterViewsCount() >= 0) {
				PullDownView pullDownView = this.view;
				// The flag is set before updateFooterState, so the footer redraws in its loading
				// state before the listener starts work.
				pullDownView.stateFlags = pullDownView.stateFlags | 2;
				this.view.updateFooterState();
				this.view.refreshListener.onLoadMore();
			} else {
				Log.i("PullDownView",
						"listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount():"
								+ (listView.getCount()
										- listView.getHeaderViewsCount() - listView
											.getFooterViewsCount()));
			}
		} else {
			Log.i("PullDownView", "mIsNoMoreData:" + this.view.allLoaded);
			Log.i("PullDownView", "!mIsDidLoad:" + !this.view.footerShown);
			Log.i("PullDownView",
					"(state & STATE_LOADING_MORE) == STATE_LOADING_MORE:"
							+ ((this.view.stateFlags & 2) == 2));
		}
	}
}
