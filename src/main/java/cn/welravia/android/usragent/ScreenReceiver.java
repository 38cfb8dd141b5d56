/*
 * Closes and reopens usage sessions on screen events. On screen-off it saves the stop time and
 * network type, sends the session report through MotionReporter, and restarts the existing
 * tracker. On screen-on it restarts or creates the tracker and stores a new start time. Other
 * actions are ignored.
 */
package cn.welravia.android.usragent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

final class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.debug("MotionReport", "Motion receive Action = " + intent.getAction());
		if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
			Logger2.info("MotionReport", "ScreenEvent ACTION_SCREEN_OFF");
			// The stop time and network type must be saved before sendStartReport, which reads
			// them back from AddressStore.
			AddressStore.saveStopTime(context, MotionReporter.formatTime(System.currentTimeMillis()));
			AddressStore.saveNetworkType(context, MotionReporter.getNetworkType2(context));
			
			MotionReporter.sendStartReport(context);
			
			// 结束上次的监听
			if (ActionAgent.store != null) {
				ActionAgent.store.stopTracking(context);
				
				// 开始本次的监听
				ActionAgent.store.startTracking(context);
			}
			
		} else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
			Logger2.info("MotionReport", "ScreenEvent ACTION_SCREEN_ON");
			// 接收到开屏幕广播后结束上次的监听
			if (ActionAgent.store != null) {
				ActionAgent.store.stopTracking(context);
			}
			// Creates the tracker if start never did, so a screen-on event still begins tracking.
			if (ActionAgent.store == null) {
				ActionAgent.store = new MotionTracker(context);
			}
			ActionAgent.store.startTracking(context);
			MotionReporter.startTime = MotionReporter.formatTime(System.currentTimeMillis());
			AddressStore.saveStartTime(context, MotionReporter.startTime);
			
		}
	}

}
