/*
 * Represents one address-book group by its uri, name and member count, and turns group edits into
 * requests to SciEab. Edits check local state in EabGroupTable or EabGroupMappingTable first. They
 * then send the request with the cookie from EabManager and do not write the local tables
 * themselves. Each edit returns 0 when a request was sent and 1 when the checks refused it.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciEab;

import java.io.Serializable;

public class EabGroup implements Serializable {
    public final static String TAG = "EAB_EabGroup";
    
    private static final long serialVersionUID = 1L;
    
    /**
     * This contact type is sent with every add-member and delete-member request.
     */
    protected final static int CONTACT_TYPE_EAB = 0;

    // The group uri
    private String groupUri;
    // The group name
    private String groupName;
    // The count of group members
    private int memberCount;

    /**
     * Refuses a null name or one that EabGroupTable already holds. The local group name and
     * mapping rows are not renamed here.
     */
    public int modifyGroupName(String newGroupName)
    {
        int result = 1;

        if (newGroupName != null && !EabGroupTable.getInstance().isGroupExist(newGroupName)) {
            SciEab.modContactGroup(EabManager.getCookie(), groupUri, newGroupName);
            result = 0;
        }
        return result;
    }

    public int addContact(String contactUri)
    {
        int result = 1;

        String selfName = LoginApi.getCurUserName();
        // contains is a substring test: with a user name of "bob", any uri containing "bob" is
        // refused, not only the user's own.
        if (contactUri != null && selfName != null && !contactUri.contains(selfName))
        {
            // The add is refused when the contact is already mapped to any group, so this method
            // puts a contact in at most one group.
            if (EabGroupMappingTable.getInstance().isContactInAnyGroup(contactUri))
            {
                LogApi.e(TAG, "addContact contactUri is already exist");
            }
            else
            {
                // The buddy is added locally before the server is asked to add the member.
                ContactApi.getPhone(contactUri).addBuddy(EabApi.getContext());
                SciEab.contactGroupAddMember(EabManager.getCookie(), groupUri, contactUri,
                        CONTACT_TYPE_EAB);
                result = 0;
            }
        }
        return result;
    }

    public int deleteContact(String contactUri)
    {
        int result = 1;
        
        if (contactUri != null)
        {
            // Only a contact mapped to this group's name can be removed; the check goes by group
            // name, not uri.
            if (!EabGroupMappingTable.getInstance().isContactInGroup(groupName, contactUri))
            {
                LogApi.e(TAG, "addContact contactUri does not exist");
            }
            else
            {
                ContactApi.getPhone(contactUri).rmvBuddy(EabApi.getContext());
                SciEab.contactGroupDelMember(EabManager.getCookie(), groupUri, contactUri,
                        CONTACT_TYPE_EAB);
                result = 0;
            }
        }
        return result;
    }

    /**
     * Returns null for a null group; otherwise it returns the three columns of a group row.
     */
    protected static ContentValues getContentValues(EabGroup group)
    {
        if (group == null)
        {
            LogApi.d(TAG, "getContentValues group is null.");
            return null;
        }

        ContentValues groupInfo = new ContentValues();
        groupInfo.put("GroupUri", group.getGroupUri());
        groupInfo.put("GroupName", group.getGroupName());
        groupInfo.put("MemberCount", group.getMemberCount());

        return groupInfo;
    }

    protected void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getGroupUri() {
        return groupUri;
    }

    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    protected void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
