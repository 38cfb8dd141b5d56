/*
 * Switches a PullDownView header into its loading state and then asks the refresh listener to
 * reload.
 */
package cn.welravia.android.sipipc.remotefile;

class HideLoadingRunnable implements Runnable {
	final PullDownView.ScrollToRefreshTask holder;

	HideLoadingRunnable(PullDownView.ScrollToRefreshTask holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		this.holder.owner.updateHeaderState();
		this.holder.owner.arrowImage.clearAnimation();
		// The values 4 and 0 are View.INVISIBLE and View.VISIBLE, so the arrow hides and the
		// spinner shows before onRefresh runs.
		this.holder.owner.arrowImage.setVisibility(4);
		this.holder.owner.loadingView.setVisibility(0);
		this.holder.owner.refreshListener.onRefresh();
	}
}
