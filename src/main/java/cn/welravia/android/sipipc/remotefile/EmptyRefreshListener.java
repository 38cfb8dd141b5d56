/*
 * Refresh listener whose pull-refresh and load-more callbacks both do nothing.
 */
package cn.welravia.android.sipipc.remotefile;

class EmptyRefreshListener implements PullDownView.OnRefreshListener {
	final PullDownView view;

	EmptyRefreshListener(PullDownView view) {
		this.view = view;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
}
