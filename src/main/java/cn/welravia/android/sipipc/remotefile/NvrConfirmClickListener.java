/*
 * Copies the chosen start and end times into NvrFileManageActivity's static date fields, then
 * finishes the picker with RESULT_OK (-1) so the caller applies them.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

class NvrConfirmClickListener implements View.OnClickListener {
	final NvrFileDateTimeActivity activity;

	NvrConfirmClickListener(NvrFileDateTimeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		NvrFileManageActivity.startDate = this.activity.startTime;
		NvrFileManageActivity.endDate = this.activity.endTime;
		this.activity.setResult(-1);
		this.activity.finish();
	}
}
