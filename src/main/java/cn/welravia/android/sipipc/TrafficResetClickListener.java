/*
 * The back button finishes the traffic screen. The reset button asks for confirmation and leaves
 * the actual reset to ResetConfirmListener, which reaches the activity through this listener's
 * field.
 */
package cn.welravia.android.sipipc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class TrafficResetClickListener implements View.OnClickListener {

	final TrafficAmountActivity activity;

	TrafficResetClickListener(TrafficAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btBack:
				activity.finish();
				break;
			case R.id.btResetTraffic:
				Dialog warningDialog = new AlertDialog.Builder(activity.context).setTitle("提醒")
																				.setMessage("确定要将流量清零，重新开始统计？")
																				.setPositiveButton("确定", new ResetConfirmListener(this))
																				.setNegativeButton("取消", null)
																				.create();
				// Touches outside do not close the dialog, so the user must choose a button or
				// press back; the cancel button has no listener and only closes it.
				warningDialog.setCanceledOnTouchOutside(false);
				warningDialog.show();
				break;
		}
	}

}
