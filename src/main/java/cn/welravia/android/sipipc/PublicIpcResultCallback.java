/*
 * Receives the outcome of a public camera refresh. Success updates the list, and only a refresh
 * the activity marked pending shows a result toast; the flag is then cleared so later results stay
 * silent.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.common.MyCallback;

class PublicIpcResultCallback implements MyCallback {
    private final PublicIpcActivity activity;

    PublicIpcResultCallback(PublicIpcActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onResult(boolean isRefreshSucc) {
	if (isRefreshSucc){
	    activity.updateListIfNeeded();
	}
	if (activity.refreshPending) {
	    activity.refreshPending = false;
	    String resultString = "摄像头信息更新"
		    + (isRefreshSucc ? "成功!" : "失败.");

	    Toast.makeText(activity.context, resultString, Toast.LENGTH_SHORT)
		    .show();
	}
    }
}
