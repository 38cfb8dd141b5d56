/*
 * Routes pull-to-refresh to fetchAllInBackground and load-more to fetchSecondaryInBackground. Both
 * report their results through the view's loadHandler.
 */
package cn.welravia.android.sipipc.remotefile;

	class RemoteFilesPullListener implements PullDownView.OnRefreshListener {
		final RemoteFilesPullDownView view;

		RemoteFilesPullListener(RemoteFilesPullDownView view) {
			this.view = view;
		}

		@Override
		public void onRefresh() {
			view.fetchAllInBackground(view.loadHandler);
		}

		@Override
		public void onLoadMore() {
			view.fetchSecondaryInBackground(view.loadHandler);
		}

	}
