/*
 * Carries a group name and a contact uri, and copies them into ContentValues under the column keys
 * GroupName and ContactUri so they can be written as one row.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

/**
 * One row of EabGroupMappingTable: a contact uri in a group.
 */
public class EabGroupMapping {
    private String groupName;
    private String contactUri;

    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    protected void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }

    /**
     * Static, and reads the private fields directly; a field still null is put as a null value
     * rather than left out.
     */
    protected static ContentValues getContentValues(EabGroupMapping mapping) {
        ContentValues values = new ContentValues();
        values.put("GroupName", mapping.groupName);
        values.put("ContactUri", mapping.contactUri);
        return values;
    }
}
