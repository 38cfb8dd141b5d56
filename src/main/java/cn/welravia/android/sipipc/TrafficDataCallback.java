/*
 * Reports a SyncTask result on the traffic screen. On success the counts go to
 * activity.showTraffic. On failure a toast is shown and the screen stays open with its current
 * figures.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.secure.TrafficCounts;
import cn.welravia.android.sipipc.async.SyncTask;

class TrafficDataCallback implements SyncTask.SyncCallback {

	final TrafficAmountActivity activity;

	TrafficDataCallback(TrafficAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(TrafficCounts counts) {
		activity.showTraffic(counts);
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity.context, "数据获取失败！", Toast.LENGTH_LONG).show();
	}

}
