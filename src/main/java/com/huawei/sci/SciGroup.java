/*
 * Declares the Java side of the native group library sci_group: integer codes for group commands
 * and group states, a loader that must run first, and static native methods for listing, creating,
 * editing, querying, searching, dismissing and leaving groups and for managing members. Each
 * operation method returns an int straight from native code and takes a trailing long cookie that
 * the Java side passes through unchanged. SciGroupCb in the same package holds the listener entry
 * points and the notification parameter ids for group events.
 */
package com.huawei.sci;

public class SciGroup
{
    /**
     * Codes 0 to 17 follow the declaration order of the native operation methods below: 0 matches
     * getGroupList, 10 matches addMember's invite and 17 matches exit. Code 18, the member list,
     * has no matching method in this class.
     */
    public static final int EN_GROUP_CMD_LIST_GROUP = 0;
    public static final int EN_GROUP_CMD_CREATE_GROUP = 1;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_NAME = 2;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_DESCRIPTION = 3;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_BULLETIN = 4;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_PERMIT = 5;
    public static final int EN_GROUP_CMD_QUERY_GROUP = 6;
    public static final int EN_GROUP_CMD_DISMISS_GROUP = 7;
    public static final int EN_GROUP_CMD_SEARCH_GROUP = 8;
    public static final int EN_GROUP_CMD_TRANSFER_OWNER = 9;
    public static final int EN_GROUP_CMD_INVITE_MEMBER = 10;
    public static final int EN_GROUP_CMD_ACCEPT_INVITATION = 11;
    public static final int EN_GROUP_CMD_REJECT_INVITATION = 12;
    public static final int EN_GROUP_CMD_JOIN_GROUP = 13;
    public static final int EN_GROUP_CMD_ACCEPT_JOIN = 14;
    public static final int EN_GROUP_CMD_REJECT_JOIN = 15;
    public static final int EN_GROUP_CMD_DELETE_MEMBER = 16;
    public static final int EN_GROUP_CMD_EXIT_GROUP = 17;
    public static final int EN_GROUP_CMD_MEMBER_LIST = 18;

    /**
     * State codes 0 to 4 mark what happened to group data: added, updated, deleted, queried, or
     * left unchanged.
     */
    public static final int EN_GROUP_STATE_ADD = 0;
    public static final int EN_GROUP_STATE_UPDATE = 1;
    public static final int EN_GROUP_STATE_DELETE = 2;
    public static final int EN_GROUP_STATE_QUERY = 3;
    public static final int EN_GROUP_STATE_NO_UPDATE = 4;

    public SciGroup()
    {

    }

    /**
     * Loads libsci_group before calling init, because a native method called before its library is
     * loaded throws UnsatisfiedLinkError. Call this before any other native method of the class,
     * and check the result, which is init's return code unchanged.
     */
    public static int initial()
    {
        System.loadLibrary("sci_group");
        return init();
    }

    /**
     * Kept private so initialization has to go through initial(), which means the library load
     * cannot be skipped.
     */
    private native static int init();

    /**
     * 获取群列表
     */
    public native static int getGroupList(long cookie);

    /**
     * 创建群
     */
    public native static int createGroup(String name, String description, String bulletin, int permit, long cookie);

    /**
     * 修改群名称
     */
    public native static int modifyGrpName(String groupUri, String sourceUri, String name, long cookie);

    /**
     * 修改群介绍
     */
    public native static int modifyGrpDescription(String groupUri, String sourceUri, String description, long cookie);

    /**
     * 修改群公告
     */
    public native static int modifyGrpBulletin(String groupUri, String sourceUri, String bulletin, long cookie);

    /**
     * 修改群权限
     */
    public native static int modifyGrpPermit(String groupUri, String sourceUri, int permit, long cookie);

    /**
     * 查询群信息
     */
    public native static int queryGroupInfo(String groupID, long cookie);

    /**
     * 解散群
     */
    public native static int dismissGrp(String groupUri, int memleStatu, long cookie);

    /**
     * 按类型搜索群
     */
    public native static int searchGrp(int type, int start, int quantity, String gettime, int sort, long cookie);

    /**
     * 群主转让
     */
    public native static int transferOwner(String groupUri, String sourceUri, String destUri, long cookie);

    /**
     * 邀请成员
     */
    public native static int addMember(String groupUri, String sourceUri, String displayName, String destUri, String destNumber,
                                       long cookie);

    /**
     * 接受邀请
     */
    public native static int acceptAdminInvite(String groupUri, String sourceUri, long cookie);

    /**
     * 拒绝邀请
     */
    public native static int rejectAdminInvite(String groupUri, String sourceUri, long cookie);

    /**
     * 加入群聊
     */
    public native static int join(String groupUri, String sourceUri, String reason, long cookie);

    /**
     * 同意入群
     */
    public native static int acceptJoinRequest(String groupUri, String sourceUri, String destUri, long cookie);

    /**
     * 拒绝入群
     */
    public native static int rejectJoinRequest(String groupUri, String sourceUri, String destUri, long cookie);

    /**
     * 删除成员
     */
    public native static int deleteMember(String groupUri, String sourceUri, String destUri, long cookie);

    /**
     * 退出群
     */
    public native static int exit(String groupUri, String sourceUri, long cookie);

    /**
     * Unlike the operation methods, destroy takes no cookie and returns the native status code
     * directly.
     */
    public native static int destroy();

    /**
     * getCfgValue and setCfgValue address a setting by the pair cfgtype and cfgCgs. The getter
     * returns the value as a String and the setter takes a String, so numeric settings travel as
     * text.
     */
    public native static String getCfgValue(int cfgtype, int cfgCgs);

    public native static int setCfgValue(int cfgtype, int cfgCgs, String valueStr);

}
