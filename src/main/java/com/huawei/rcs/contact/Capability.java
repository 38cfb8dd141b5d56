/*
 * A serializable set of service flags plus a last check time. The setters are protected, so only
 * the contact package and subclasses fill it, while outside callers get getters only for IM, file
 * transfer, video share and the check time.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * The services a contact's number supports, as last reported by the network.
 */
public class Capability implements Serializable {
	/**
	 * A fixed version, so serialized copies stay readable as long as the field list is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All flags default to false, so a service counts as unsupported until a setter marks it.
	 */
	private boolean isSuptAc, isSuptCs, isSuptDp, isSuptFt, isSuptIm, isSuptIs, isSuptLs, isSuptMt;
	private boolean isSuptNab, isSuptPs, isSuptSms, isSuptSp, isSuptVc, isSuptVs, isSuptFTvHTTP;
	/**
	 * Stays 0 until setLastCheckTime runs.
	 */
	private long lastCheckTime;

	public boolean isSuptIm() {
		return isSuptIm;
	}

	public boolean isSuptFt() {
		return isSuptFt;
	}

	public boolean isSuptVs() {
		return isSuptVs;
	}

	public long getLastCheckTime() {
		return lastCheckTime;
	}

	protected void setIsSuptAc(boolean b) {
		isSuptAc = b;
	}

	protected void setIsSuptCs(boolean b) {
		isSuptCs = b;
	}

	protected void setIsSuptDp(boolean b) {
		isSuptDp = b;
	}

	protected void setIsSuptFt(boolean b) {
		isSuptFt = b;
	}

	protected void setIsSuptIm(boolean b) {
		isSuptIm = b;
	}

	protected void setIsSuptIs(boolean b) {
		isSuptIs = b;
	}

	protected void setIsSuptLs(boolean b) {
		isSuptLs = b;
	}

	protected void setIsSuptMt(boolean b) {
		isSuptMt = b;
	}

	protected void setIsSuptNab(boolean b) {
		isSuptNab = b;
	}

	protected void setIsSuptPs(boolean b) {
		isSuptPs = b;
	}

	protected void setIsSuptSms(boolean b) {
		isSuptSms = b;
	}

	protected void setIsSuptSp(boolean b) {
		isSuptSp = b;
	}

	protected void setIsSuptVc(boolean b) {
		isSuptVc = b;
	}

	protected void setVsSuptVs(boolean b) {
		isSuptVs = b;
	}

	protected void setIsSuptFTvHTTP(boolean b) {
		isSuptFTvHTTP = b;
	}

	protected void setLastCheckTime(long time) {
		lastCheckTime = time;
	}
}
