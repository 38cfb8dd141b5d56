/*
 * Runs after initialization. It binds the activity's video list to currentQuery's alarm pager and
 * its image list to the image pager, then gives both lists the activity handler. It does this
 * whether the result is true or false.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.LayoutInflater;

	class RemoteFileLayoutListener implements InitializeTask.InitializeResultCallback {
		final RemoteFileManageActivity activity;

		RemoteFileLayoutListener(RemoteFileManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(boolean result) {
			LayoutInflater inflater = activity.getLayoutInflater();
			activity.videoList.init(inflater, activity.currentQuery.alarmList);
			activity.imageList.init(inflater, activity.currentQuery.imageList);

			activity.videoList.setHandler(activity.handler);
			activity.imageList.setHandler(activity.handler);
		}
	}
