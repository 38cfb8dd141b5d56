package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.async.ChargeTask;
import cn.welravia.android.sipipc.common.MyApplication;

class IpcLevelSetCallback implements ChargeTask.ChargeCallback {

	final IpcLevelClickListener activity;

	IpcLevelSetCallback(IpcLevelClickListener activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String cameraLevel) {
		activity.activity.showToast("摄像头等级设置成功！");
		// 更新摄像头等级
		MyApplication.mImsInfo.userLevelName = cameraLevel;
		// The entry at the activity's position (an index into mPrivateIpcList2, the list the level
		// screen shows; its entries are shared with mPrivateIpcList) takes the static selected level
		// id and name, so other screens see the new level after this one finishes.
		MyApplication.mPrivateIpcList2.get(activity.activity.position).setLevelId(IpcLevelDetailActivity.selectedLevelId);
		MyApplication.mPrivateIpcList2.get(activity.activity.position).setLevelName(IpcLevelDetailActivity.selectedLevelName);
		activity.activity.finish();
	}

	@Override
	public void onFailure() {
		activity.activity.showToast("摄像头等级设置失败:" + SipIpcClient.getLastError());
	}

}
