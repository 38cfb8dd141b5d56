/*
 * Immutable attendee record: the constructor sets every field once and only getters follow, so an
 * entry cannot change after it is built.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One attendee of a scheduled meeting or template.
 */
public class Attendee implements Serializable {
	/**
	 * Fixed serialization version that ties serialized attendees to this field layout.
	 */
	private static final long serialVersionUID = 8842514861359412280L;
	private String name;
	private String number;
	private String leftNumber;
	private String rightNumber;
	private String smsNumber;
	private String email;
	private String accountId;
	private String accountName;
	/**
	 * Role is a raw int code with no check here, so any value is stored as given.
	 */
	private int role;

	/**
	 * Nine positional arguments, eight of them Strings; swapping two of those compiles but puts
	 * the values in the wrong fields.
	 */
	public Attendee(String name, String number, String leftNumber, String rightNumber,
			String smsNumber, String email, String accountId, String accountName, int role) {
		this.name = name;
		this.number = number;
		this.leftNumber = leftNumber;
		this.rightNumber = rightNumber;
		this.smsNumber = smsNumber;
		this.email = email;
		this.accountId = accountId;
		this.accountName = accountName;
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getLeftNumber() {
		return leftNumber;
	}

	public String getRightNumber() {
		return rightNumber;
	}

	public String getSmsNumber() {
		return smsNumber;
	}

	public String getEmail() {
		return email;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public int getRole() {
		return role;
	}
}
