/*
 * Holds one contact's details as seven strings: name, phone number, SMS number, email address,
 * account, position and description. They are set once by the constructor and read through public
 * getters. There are no setters, so an instance does not change after it is created.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingContact implements Serializable {
    private static final long serialVersionUID = 5939784038819453966L;
    private String name;
    private String phoneNumber;
    private String smsNumber;
    private String emailAddr;
    private String account;
    private String position;
    private String description;

    /**
     * Because this constructor is protected, instances can be built only in this package or by
     * subclasses. Arguments are not checked, so any null is stored and later returned by its
     * getter.
     */
    protected MeetingContact(String name, String phoneNumber, String smsNumber,
            String emailAddr, String account, String position,
            String description) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.smsNumber = smsNumber;
        this.emailAddr = emailAddr;
        this.account = account;
        this.position = position;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public String getAccount() {
        return account;
    }

    public String getPosition() {
        return position;
    }

    public String getDescription() {
        return description;
    }
}
