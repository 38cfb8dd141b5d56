/*
 * Pulling down to refresh does nothing here. Only load-more starts a fetch, through refreshAsync
 * with the view's handler.
 */
package cn.welravia.android.sipipc.remotefile;

	class RemoteVideoPullListener implements PullDownView.OnRefreshListener {
		final RemoteVideoPullDownView view;

		RemoteVideoPullListener(RemoteVideoPullDownView view) {
			this.view = view;
		}

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			view.refreshAsync(view.handler);
		}
	}
