/*
 * Reacts to address book changes by scheduling a CAB upload, provided the user allows CAB; during
 * a running sync it only flags a repeat upload.
 */
package com.huawei.rcs.nab;

import android.database.ContentObserver;
import android.os.Handler;

import com.huawei.rcs.log.LogApi;

class NabAddressBookObserver extends ContentObserver {

	final NABApi outer;

	NabAddressBookObserver(final NABApi outer, final Handler hdr) {
		super(hdr);
		this.outer = outer;
	}

	@Override
	public void onChange(final boolean selfChange) {
		super.onChange(selfChange);

		LogApi.d("NABApi", " Auto upload called by address book change. ");
		if (!NABApi.getIsUserAllowCAB()) {
			return;
		}
		// 同步进行中时只标记需要再次上传
		if (NABApi.cabSyncIsRunning && !NABApi.cabSyncIsTerminating) {
			LogApi.d("NABApi", " AddressBookChangeObserver.onChange: cab Sync is running, cancel this call.");
			NABApi.isNeedUploadCabAgain = true;
			return;
		}

		// Removing the pending run before posting again folds a burst of changes into one run ten
		// seconds after the last change.
		NABApi.mHandler.removeCallbacks(NABApi.cabSyncThread);
		NABApi.mHandler.postDelayed(NABApi.cabSyncThread, 10 * 1000);
	}
}
