/*
 * Receives the sync engine's callbacks for two service types, 0 for NAB and 1 for CAB, and relays
 * them into NABApi's shared static state. Data and id requests go straight to NABApi; failure
 * callbacks clear the cached contact collections under the start and data locks and reset the
 * running flag, success hands off to NABApi's threaded handlers, and progress is rescaled before
 * it is reported. Failure and update callbacks that arrive when no sync is running, or while it is
 * terminating, are treated as stale and return 1.
 */
package com.huawei.rcs.nab;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciNab;
import com.huawei.sci.SciNabCb;

import java.util.HashMap;
import java.util.Map;

final class NabSyncCallback implements SciNabCb.Callback {

	@Override
	public int sciNabGetContactData(final int iServiceType, final long iContactId, final SciNabCb.CONTACT_DATA[] nabcontactdata) {
		return NABApi.saGetContactsData(iServiceType, iContactId, nabcontactdata);
	}

	@Override
	public long[] sciNabGetContactIdList(final int iServiceType) {
		return NABApi.saGetContactsIDList(iServiceType);
	}

	@Override
	public int sciNabSyncFailed(final int iServiceType, final int iFailedStage, final int iFailedReason) {
		final int result = 1;

		if (iServiceType == 0) {
			LogApi.i("NABApi", "sciNabSyncFailed() NAB start");
			// For both service types the start lock is taken before the data lock.
			synchronized (NABApi.nabStartLock) {
				synchronized (NABApi.nabContactsDataLock) {
					// A failure reported after the sync was stopped, or while it is terminating,
					// leaves the cached data alone and returns 1.
					if (!NABApi.nabSyncIsRunning || NABApi.nabSyncIsTerminating) {
						LogApi.d("NABApi", "sciNabSyncFailed() Sync operation is canceled.");
						return result;
					}

					NABApi.nabContactsDataMap.clear();
					NABApi.nabSaveContactDatas.clear();
					NABApi.nabSaveWillUpdateContactLists.clear();

					NABApi.broadcastSyncFailed(iServiceType, iFailedStage, iFailedReason);
					NABApi.nabSyncIsRunning = false;
					LogApi.d("NABApi", " sciNabSyncFailed() set nabSyncIsRunning:false.");
				}
			}
		} else if (iServiceType == 1) {
			LogApi.i("NABApi", "sciNabSyncFailed() CAB start");

			synchronized (NABApi.cabStartLock) {
				synchronized (NABApi.cabContactsDataLock) {
					if (!NABApi.cabSyncIsRunning || NABApi.cabSyncIsTerminating) {
						LogApi.d("NABApi", "sciNabSyncFailed() Sync operation is canceled.");
						return result;
					}

					// 设备变更导致同步失败时，终止后重新发起一次同步
					if (508 == iFailedReason) {
						LogApi.d("NABApi", " sciNabSyncFailed enter, CONTACTSYNC_FAILED_CODE_SYNCML_DEVICE_CHANGE.");
						// The restart path returns 0 without clearing caches or broadcasting a
						// failure; with no mInstance it falls through to ordinary failure
						// handling.
						if (null != NABApi.mInstance) {
							NABApi.terminateSync(iServiceType);
							NABApi.invokeCabSyncInThread(205);
							return 0;
						}
						LogApi.d("NABApi", " sciNabSyncFailed enter, mInstance null point.");
					}

					NABApi.cabContactsDataMap.clear();
					NABApi.cabContactIdList.clear();
					NABApi.cabSaveContactDatas.clear();
					NABApi.cabSaveWillUpdateContactLists.clear();

					NABApi.broadcastSyncFailed(iServiceType, iFailedStage, iFailedReason);
					NABApi.cabSyncIsRunning = false;
					LogApi.d("NABApi", " sciNabSyncFailed: @cabSyncIsRunning = false.");
				}
			}
		} else {
			LogApi.d("NABApi", " sciNabSyncOk, invalid iServiceType %d.", iServiceType);
		}

		return 0;
	}

	@Override
	public int sciNabSyncOk(final int iServiceType) {
		int result = 0;

		LogApi.i("NABApi", "sciNabSyncOk() start");
		if (iServiceType == 0) {
			LogApi.d("NABApi", " sciNabSyncOk   nabSaveContactDatas.SIZE()"
			        + NABApi.nabSaveContactDatas.size());
			NABApi.nabSyncOKInThread();
		} else if (iServiceType == 1) {
			LogApi.d("NABApi", " sciNabSyncOk   cabSaveContactDatas.SIZE()"
			        + NABApi.cabSaveContactDatas.size());
			NABApi.cabSyncOKInThread();
		} else {
			LogApi.d("NABApi", " sciNabSyncOk, invalid iServiceType %d.", iServiceType);
			result = 1;
		}

		return result;
	}

	@Override
	public int sciNabSyncProgress(final int iServiceType, final int iSyncProgress, final int iCurrentItem, final int iTotalItem) {
		final int result = 1;

		if (iServiceType == 0) {
			// Sync type 203 reports progress unscaled.
			if (NABApi.nabSyncType == 203) {
				return NABApi.saSyncProgress(iServiceType, iSyncProgress);
			}
			// 超过50的进度按比例压缩
			if (iSyncProgress <= 50) {
				return NABApi.saSyncProgress(iServiceType, iSyncProgress);
			}
			// Above 50 only a fifth of the excess counts, with integer division: 100 gives 50 +
			// 50/5 = 60, and 54 gives 50 + 0 = 50.
			return NABApi.saSyncProgress(iServiceType, 50 + ((iSyncProgress - 50) / 5));
		} else if (iServiceType == 1) {
			// CAB progress is halved, so 100 is reported as 50 and 51 as 25.
			return NABApi.saSyncProgress(iServiceType, iSyncProgress / 2);
		} else {
			LogApi.d("NABApi", " sciNabSyncProgress, invalid iServiceType %d.", iServiceType);
		}

		return result;
	}

	@Override
	public int sciNabUpdateContactData(final int iServiceType, final SciNabCb.CONTACT_DATA pCabContactData, final String[] sNewLuId) {
		final int result = 1;

		if ((pCabContactData == null) || (sNewLuId == null)) {
			return result;
		}

		// Only NAB stores updates; any other type, CAB included, is logged and still returns 0.
		if (iServiceType == 0) {
			synchronized (NABApi.nabContactsDataLock) {
				if (!NABApi.nabSyncIsRunning || NABApi.nabSyncIsTerminating) {
					LogApi.d("NABApi", "sciNabUpdateContactData() NAB Sync operation is canceled.");
					return result;
				}

				// A null or empty local id is replaced through sNewLuId[0], so callers must pass
				// an array with at least one element.
				if ("".equals(pCabContactData.pcLuId) || (pCabContactData.pcLuId == null)) {
					sNewLuId[0] = NABApi.createLuId(pCabContactData);
				}

				// Each queued entry pairs the operation type with the contact data and is added
				// under the data lock that the failure path also holds while clearing.
				final Map<String, Object> nabOnceItem = new HashMap<String, Object>();
				nabOnceItem.put("iOperType", pCabContactData.iOperType);
				nabOnceItem.put("data", pCabContactData);
				NABApi.nabSaveContactDatas.add(nabOnceItem);
			}
		} else {
			LogApi.d("NABApi", " sciNabUpdateContactData, invalid iServiceType %d.", iServiceType);
		}

		return 0;
	}

	@Override
	public int sciNabSyncServiceChange(final int iServiceType, final int iServerState) {
		LogApi.d("NABApi", "sciNabSyncServiceChange() entry ");
		// A value of 1 lets the sync continue, -1 terminates it, and any other value saves the
		// current broadcast flag, terminates CAB (type 1 whatever iServiceType is) and forwards
		// the server state.
		if (NABApi.cabSyncDeviceChangeContinue == 1) {
			SciNab.syncContinue(iServiceType);
		} else if (NABApi.cabSyncDeviceChangeContinue == -1) {
			// 终止同步
			NABApi.terminateSyncWhenDeviceChange();
		} else {
			// 记录下此时的回调状态
			NABApi.broadcastStatusWhenDeviceChangeContinue = NABApi.isBroadcastStatusToUI;
			NABApi.terminateSync(1);
			NABApi.saCabSyncServiceChange(iServerState);
		}
		return 0;
	}

}
