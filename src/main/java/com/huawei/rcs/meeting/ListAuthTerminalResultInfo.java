/*
 * Read-only record of one terminal, created inside the package through the protected constructor
 * and read by callers through public getters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One authorised terminal of a terminal list result.
 */
public class ListAuthTerminalResultInfo implements Serializable {
	private static final long serialVersionUID = 8490539026135319669L;
	private String xName;
	private String terminalNum;
	private String terminalUrl;
	private String terminalName;
	/**
	 * Terminal type is a raw int code stored as given.
	 */
	private int terminalType;
	private String country;
	private String province;
	private String city;
	/**
	 * Passed through unchanged; nothing here reads or parses it.
	 */
	private String reserved;

	/**
	 * Nine positional arguments, eight of them Strings in a row; swapping two of those, for
	 * example province and city, compiles but stores each value in the wrong field.
	 */
	protected ListAuthTerminalResultInfo(String xName, String terminalNum, String terminalUrl,
			String terminalName, int terminalType, String country, String province, String city,
			String reserved) {
		this.xName = xName;
		this.terminalNum = terminalNum;
		this.terminalUrl = terminalUrl;
		this.terminalName = terminalName;
		this.terminalType = terminalType;
		this.country = country;
		this.province = province;
		this.city = city;
		this.reserved = reserved;
	}

	public String getXName() {
		return xName;
	}

	public String getTerminalNum() {
		return terminalNum;
	}

	public String getTerminalUrl() {
		return terminalUrl;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public int getTerminalType() {
		return terminalType;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getReserved() {
		return reserved;
	}
}
