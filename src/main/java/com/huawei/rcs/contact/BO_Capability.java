/*
 * Holds one engine CAP structure together with its RCS type, active status and check time. The
 * updata methods overwrite these from engine callbacks, and the getters read single service flags
 * out of the held CAP.
 */
package com.huawei.rcs.contact;

import com.huawei.sci.SciCapqCb;

/**
 * Cached capability of one number, kept by CapabilityApi under the number's only-uri. RCS type and
 * active status stay 255 and 4 (not RCS, offline) until the engine reports them.
 */
public class BO_Capability {
	/**
	 * These defaults match the literals that CapabilityApi uses when no capability is cached, so a
	 * fresh object and a missing one report the same values.
	 */
	private int iRCSType = 255;
	private int iActiveStatus = 4;
	private long iLastCheckTime;
	/**
	 * Starts as an empty CAP so the flag getters work before any report arrives; a report that
	 * carries stCap replaces this object rather than merging into it.
	 */
	private SciCapqCb.CAP cap = new SciCapqCb.CAP();

	public int getRCSType() {
		return iRCSType;
	}

	public int getActiveStatus() {
		return iActiveStatus;
	}

	public long getLastCheckTime() {
		return iLastCheckTime;
	}

	public boolean getIsSuptAc() {
		return cap.bIsSuptAc;
	}

	public boolean getIsSuptCs() {
		return cap.bIsSuptCs;
	}

	public boolean getIsSuptDp() {
		return cap.bIsSuptDp;
	}

	public boolean getIsSuptFt() {
		return cap.bIsSuptFt;
	}

	public boolean getIsSuptIm() {
		return cap.bIsSuptIm;
	}

	public boolean getIsSuptIs() {
		return cap.bIsSuptIs;
	}

	public boolean getIsSuptLs() {
		return cap.bIsSuptLs;
	}

	public boolean getIsSuptMt() {
		return cap.bIsSuptMt;
	}

	public boolean getIsSuptNab() {
		return cap.bIsSuptNab;
	}

	public boolean getIsSuptPs() {
		return cap.bIsSuptPs;
	}

	public boolean getIsSuptSms() {
		return cap.bIsSuptSms;
	}

	public boolean getIsSuptSp() {
		return cap.bIsSuptSp;
	}

	public boolean getIsSuptVc() {
		return cap.bIsSuptVc;
	}

	public boolean getIsSuptVs() {
		return cap.bIsSuptVs;
	}

	public boolean getIsSuptFTvHTTP() {
		return cap.bIsSuptFTvHTTP;
	}

	public void updataCapabilityByCapInfo(String onlyUri, String uri, SciCapqCb.CAP_INFO capInfo) {
		// A null report leaves every field unchanged.
		if (null == capInfo) {
			return;
		}
		iRCSType = capInfo.iRCSType;
		iActiveStatus = capInfo.iActiveStatus;
		iLastCheckTime = capInfo.iLastCheckTime;
		// A report without stCap still updates type, status and time but keeps the previous
		// service flags.
		if (null != capInfo.stCap) {
			cap = capInfo.stCap;
		}
	}

	/**
	 * A presence notification comes only from a buddy, who is an RCS user (type 0); the active
	 * status and services stay as last queried.
	 */
	public void updataCapabilityByPresInfo(String onlyUri, SciCapqCb.BUDDY_PRES_NTY_INFO presInfo) {
		if (null != presInfo) {
			iRCSType = 0;
		}
	}
}
