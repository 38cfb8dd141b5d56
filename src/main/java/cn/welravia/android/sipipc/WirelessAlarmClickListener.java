/*
 * The back button finishes the alarm screen. The save button reads the push, picture and video
 * switches and passes them in that order to sendAlarmXml; nothing is stored here.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;

class WirelessAlarmClickListener implements View.OnClickListener {

	final WirelessAlarmActivity activity;

	WirelessAlarmClickListener(WirelessAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btBack:
				Log.v("mOnClick  btBack");
				activity.finish();
				break;
			case R.id.btSave:
				boolean pushfunc = activity.pushSwitch.isChecked();
				boolean picturefunc = activity.pictureSwitch.isChecked();
				boolean videofunc = activity.videoSwitch.isChecked();
				activity.sendAlarmXml(pushfunc, picturefunc, videofunc);
				break;
		}
	}
}
