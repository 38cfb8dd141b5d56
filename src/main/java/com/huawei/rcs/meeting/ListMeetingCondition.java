/*
 * One filter condition that callers build; only code in this package reads it back, because the
 * getters are protected.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One condition of a meeting list query: a field key, a value and how it matches.
 */
public class ListMeetingCondition implements Serializable {
	private static final long serialVersionUID = 2080241222855773941L;
	/**
	 * key and matchType are raw int codes stored as given, and value is the text they apply to;
	 * nothing is checked.
	 */
	private int key;
	private String value;
	private int matchType;

	public ListMeetingCondition(int key, String value, int matchType) {
		this.key = key;
		this.value = value;
		this.matchType = matchType;
	}

	protected int getKey() {
		return key;
	}

	protected String getValue() {
		return value;
	}

	protected int getMatchType() {
		return matchType;
	}
}
