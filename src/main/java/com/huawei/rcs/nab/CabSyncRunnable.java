/*
 * Runs one CAB sync request: while a CAB sync is running and not terminating it only flags
 * isNeedUploadCabAgain, otherwise it starts a new CABSyncTask.
 */
package com.huawei.rcs.nab;

import com.huawei.rcs.log.LogApi;

final class CabSyncRunnable implements Runnable {

	@Override
	public void run() {
		if (NABApi.cabSyncIsRunning && !NABApi.cabSyncIsTerminating) {
			LogApi.d("NABApi", " CabSyncThread.run: cab Sync is running, cancel this call.");
			NABApi.isNeedUploadCabAgain = true;
		} else {
			new NABApi.CABSyncTask().execute();
		}
	}
}
