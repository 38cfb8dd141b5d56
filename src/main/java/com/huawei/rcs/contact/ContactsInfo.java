/*
 * Carries one contact number, with the raw sort key and name passed to the constructor. Callers
 * fill in the derived search forms afterwards through setters: the spellings, the pinyin list and
 * their keypad digit strings. Each derived field stays null until it is set, so getters such as
 * getBriSp_info return null on a fresh object.
 */
package com.huawei.rcs.contact;

import java.util.List;

/**
 * One phone row with the spellings and dial-pad digit forms of its name, for quick dialing.
 */
public class ContactsInfo {
	private long contactId;
	private String number;
	private String sortkey_info;
	private String name_info;
	private long photoId;
	private boolean isChinese;
	private String nameToNum;
	private String briSp_info;
	private String fulSp_info;
	/**
	 * Keypad digit forms of the spellings, as ContactToolsUtil.getStringNum produces them. For
	 * example, the brief spelling "zs" becomes "97".
	 */
	private String briSpToNum;
	private String fulSpToNum;
	private List<String> pingyin;
	/**
	 * Holds one digit string per pinyin entry, in the same order, as getPinYinListNum returns
	 * them.
	 */
	private List<String> pyNumber;

	public ContactsInfo(long contactId, String number, String sortkey, String name, long photoId) {
		this.contactId = contactId;
		this.number = number;
		this.sortkey_info = sortkey;
		this.name_info = name;
		this.photoId = photoId;
	}

	public String getName_info() {
		return name_info;
	}

	public String getSortkey_info() {
		return sortkey_info;
	}

	public String getBriSp_info() {
		return briSp_info;
	}

	public void setBriSp_info(String briSp_info) {
		this.briSp_info = briSp_info;
	}

	public String getFulSp_info() {
		return fulSp_info;
	}

	public void setFulSp_info(String fulSp_info) {
		this.fulSp_info = fulSp_info;
	}

	public List<String> getPingyin() {
		return pingyin;
	}

	/**
	 * Stores the caller's list as given, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setPingyin(List<String> pingyin) {
		this.pingyin = pingyin;
	}

	public void setChinese(boolean isChinese) {
		this.isChinese = isChinese;
	}

	public void setNameToNum(String nameToNum) {
		this.nameToNum = nameToNum;
	}

	public void setBriSpToNum(String briSpToNum) {
		this.briSpToNum = briSpToNum;
	}

	public void setFulSpToNum(String fulSpToNum) {
		this.fulSpToNum = fulSpToNum;
	}

	public void setPyNumber(List<String> pyNumber) {
		this.pyNumber = pyNumber;
	}
}
