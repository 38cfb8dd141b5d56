package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.ChargeTask;

class IpcLevelClickListener implements View.OnClickListener {

	final IpcLevelDetailActivity activity;

	IpcLevelClickListener(IpcLevelDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Only cameras whose fee type is "NET" can change level from the app. Any other camera
		// just gets a toast.
		if (activity.ipcInfo.getFeeType().equals("NET")) {
			new ChargeTask(activity.mContext, new IpcLevelSetCallback(this),
					activity.ipcId, IpcLevelDetailActivity.selectedLevelId).execute(new String[] { "" });
		} else {
			Toast.makeText(activity.mContext, "修改该摄像头等级，请到营业厅！",
					Toast.LENGTH_LONG).show();
		}
	}
}
