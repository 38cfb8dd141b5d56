/*
 * Names the 1-1 message table and its row id column for queries.
 */
package com.huawei.rcs.message;

/**
 * The table of 1-1 messages.
 */
public class MessageDbInfo {
    public static final String TABLE_NAME = "sms";
    public static final String ID = "_id";
}
