package cn.welravia.android.sipipc;

class MainDelayedRunnable implements Runnable {

	final MainActivity activity;

	MainDelayedRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Defers initServices() to whatever posts and runs this.
		activity.initServices();
	}

}
