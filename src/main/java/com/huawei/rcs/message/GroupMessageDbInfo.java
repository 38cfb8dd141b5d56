/*
 * Constants naming the group message table and its key column.
 */
package com.huawei.rcs.message;

/**
 * The table of group messages.
 */
public class GroupMessageDbInfo {
    public static final String TABLE_NAME = "rcs_group_message";
    public static final String ID = "_id";
}
