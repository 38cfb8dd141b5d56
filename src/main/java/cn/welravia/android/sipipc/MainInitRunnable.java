package cn.welravia.android.sipipc;

class MainInitRunnable implements Runnable {

	final MainActivity activity;

	MainInitRunnable(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Defers initTabs() to whatever thread or handler runs this.
	 */
	@Override
	public void run() {
		activity.initTabs();
	}

}
