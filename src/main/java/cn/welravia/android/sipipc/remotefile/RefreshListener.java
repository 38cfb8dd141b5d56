/*
 * Load-more listener for NvrFilePullDownView that starts a background refresh posting to the
 * view's own handler; pull-to-refresh does nothing.
 */
package cn.welravia.android.sipipc.remotefile;

class RefreshListener implements PullDownView.OnRefreshListener {
	final NvrFilePullDownView view;

	RefreshListener(NvrFilePullDownView view) {
		this.view = view;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		this.view.refreshInBackground(this.view.handler);
	}
}
