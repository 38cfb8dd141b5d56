/*
 * Applies settings fetched by the sync task to the screen, or shows a toast and closes the screen
 * when the fetch fails.
 */
package cn.welravia.android.sipipc.pushmessage;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.async.SyncPushMessageTask;

class SettingsSyncListener implements SyncPushMessageTask.SyncPushMessageCallback {
	
	final MsgPushSettingActivity activity;
	
	SettingsSyncListener(MsgPushSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(PushSettings result) {
		// Raised while the switches are set, so the onCheckedChanged calls they cause neither
		// upload each value back nor toggle no-sleep. setChecked fires that callback only when the
		// state actually changes.
		activity.updating = true;
		activity.settings = result;

		activity.eventSwitch.setChecked(activity.settings.eventEnabled);
		activity.onlineSwitch.setChecked(activity.settings.onlineEnabled);
		activity.telSwitch.setChecked(activity.settings.telEnabled);
		activity.msgSwitch.setChecked(activity.settings.msgEnabled);
		
		// The master and dormant switches come from local preferences, not from the fetched
		// result. The master switch is set after the alert types, so its handler's tel/msg check
		// sees the restored values.
		activity.pushSwitch.setChecked(SettingActivity.isMessageEnabled(
				activity.mContext));
		activity.dormantSwitch.setChecked(
				SettingActivity.isMessageDormant(activity.mContext));
		activity.timeRangeValue.setText(
				TimeRangeDialog.formatTimeRange(activity.settings.timeRange));
		
		activity.updating = false;
		// Runs after updating is cleared so tel and msg are corrected even when no switch changed
		// state.
		activity.updateTelMsgEnabled();
	}
	
	@Override
	public void onFailure() {
		activity.showToast("数据同步失败!");
		activity.finish();
	}
	
}
