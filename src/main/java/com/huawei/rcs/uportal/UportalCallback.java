/*
 * Receives SciUportal events once UportalApi.init registers it, and republishes each one as a
 * local broadcast through UportalApi.mLocalBroadcastManager, which init must have set. Connection
 * changes go out as status-changed events with an old status, a new status and a long stat code.
 * Provisioning outcomes go out as provision-result events. Each handler returns 0 to the native
 * layer.
 */
package com.huawei.rcs.uportal;

import android.content.Intent;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUportal;
import com.huawei.sci.SciUportalCb;

final class UportalCallback implements SciUportalCb.Callback {
	@Override
	public int sciServerConnected() {
		SciLog.d(UportalApi.TAG, "Handle event server connected ok");

		Intent intent = new Intent(UportalApi.EVENT_UPORTAL_STATUS_CHANGED);
		// Old and new status are fixed here rather than read from SciUportal, and the stat code is
		// STATCODE_SUCCESS.
		intent.putExtra(UportalApi.PARAM_OLD_STATUS, UportalApi.STATUS_CONNECTING);
		intent.putExtra(UportalApi.PARAM_NEW_STATUS, UportalApi.STATUS_CONNECTED);
		intent.putExtra(UportalApi.PARAM_STAT_CODE, UportalApi.STATCODE_SUCCESS);
        UportalApi.mLocalBroadcastManager.sendBroadcast(intent);

		return 0;
	}

	/**
	 * Server closed, send a status changed broadcast
	 * @param dwStatCode status code of the disconnection
	 * @return 0
	 */
	@Override
	public int sciServerDisconnected(long dwStatCode) {
		SciLog.d(UportalApi.TAG, "Handle event server disconnected, dwStatCode = " + dwStatCode);
		Intent intent = new Intent(UportalApi.EVENT_UPORTAL_STATUS_CHANGED);
		// Reports CONNECTED to DISCONNECTED whatever the prior state was, and passes the native
		// stat code through.
		intent.putExtra(UportalApi.PARAM_OLD_STATUS, UportalApi.STATUS_CONNECTED);
		intent.putExtra(UportalApi.PARAM_NEW_STATUS, UportalApi.STATUS_DISCONNECTED);
		intent.putExtra(UportalApi.PARAM_STAT_CODE, dwStatCode);
        UportalApi.mLocalBroadcastManager.sendBroadcast(intent);
		SciLog.d(UportalApi.TAG, "send broadcast intent: " + UportalApi.EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);
		return 0;
	}


	/**
	 * Some service temporary not available
	 */
	@Override
	public int sciServerTempUnavailable(long dwStatCode) {
		SciLog.d(UportalApi.TAG, "Handle event server temp unavailable, dwStatCode = " + dwStatCode);

		// Unlike the other handlers, this one reads the old status live from SciUportal, and the
		// new status is always STATUS_CONNECTING; if getStatus returns 1 (STATUS_CONNECTED), the
		// event carries 1 to 3.
		int oldStatus = SciUportal.getStatus();
		int newStatus = UportalApi.STATUS_CONNECTING;
		Intent intent = new Intent(UportalApi.EVENT_UPORTAL_STATUS_CHANGED);
		intent.putExtra(UportalApi.PARAM_OLD_STATUS, oldStatus);
		intent.putExtra(UportalApi.PARAM_NEW_STATUS, newStatus);
		intent.putExtra(UportalApi.PARAM_STAT_CODE, dwStatCode);
        UportalApi.mLocalBroadcastManager.sendBroadcast(intent);
		SciLog.d(UportalApi.TAG, "send broadcast intent: " + UportalApi.EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);
		return 0;
	}

	/**
	 * provision result
	 *
	 */
	@Override
	public int sciNotifyProvisionResult(int iOpType, long dwStatCode) {
		SciLog.d(UportalApi.TAG, "Handle event provision result, iOpType = " + iOpType + " dwStatCode = " + dwStatCode);
		Intent intent = new Intent(UportalApi.EVENT_UPORTAL_PROVISION_RESULT);
		intent.putExtra(UportalApi.PARAM_PROV_TYPE, iOpType);
		// The stat code is stored as a long under status; the op type, such as PROV_TYPE_MODIFYPWD
		// (0), is stored as an int under type.
		intent.putExtra(UportalApi.PARAM_PROV_STATUS, dwStatCode);
        UportalApi.mLocalBroadcastManager.sendBroadcast(intent);
		return 0;
	}
}
