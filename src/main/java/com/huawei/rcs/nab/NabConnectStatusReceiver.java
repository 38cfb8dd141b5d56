/*
 * Schedules a CAB upload ten seconds after a connection status broadcast reports status 1, if the
 * user allows CAB and no CAB sync is running.
 */
package com.huawei.rcs.nab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.log.LogApi;

class NabConnectStatusReceiver extends BroadcastReceiver {

	final NABApi outer;

	NabConnectStatusReceiver(final NABApi outer) {
		this.outer = outer;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		LogApi.d("NABApi", "imsConnectStatusChangeReceiver receive broadcast.");
		// A missing extra yields -1, which is ignored like every status other than 1.
		final int status = intent.getIntExtra("new_status", -1);
		if (status != 1) {
			// 仅在状态变为上线时触发上传
			return;
		} else {
			LogApi.d("NABApi", " Auto upload called by server connected.");
			if (!NABApi.getIsUserAllowCAB()) {
				return;
			}
			// Unlike the address book observer, this path does not set isNeedUploadCabAgain, so a
			// connect during a running sync schedules nothing.
			if (NABApi.cabSyncIsRunning && !NABApi.cabSyncIsTerminating) {
				LogApi.d("NABApi", " imsConnectStatusChangeReceiver: cab Sync is running, cancel this call.");
				return;
			}

			NABApi.mHandler.removeCallbacks(NABApi.cabSyncThread);
			NABApi.mHandler.postDelayed(NABApi.cabSyncThread, 10 * 1000);
		}
	}
}
