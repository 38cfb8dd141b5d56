/*
 * Static entry point for public groups. Request methods pass calls to SciGroup, and its answers
 * arrive later through GroupCallBackImpl, which turns them into table updates and local
 * broadcasts, partly through procCreatGroupEvent and procCommonOperateEvent here. init must run
 * first: it stores the shared context used for every broadcast, registers the callback, opens a
 * database named from the last user, creates the PubGroupTable and PubGroupMappingTable singletons
 * and starts SciGroup. A logout broadcast deletes those singletons, and only init creates them
 * again. Most request methods return 1 on a null argument without contacting SciGroup, and
 * otherwise return SciGroup's own result.
 */
package com.huawei.rcs.pubgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciGroup;
import com.huawei.sci.SciGroupCb;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共群组支持类
 */
public class PubGroupApi {

    private static final String PUBGROUP_LOG = "SA_PUBGROUP";

    /**
     * Set only by init and used as the LocalBroadcastManager context for every broadcast here and
     * in GroupCallBackImpl.
     */
    static Context mContext = null;

    /**
     * Gates pushing the local group list to SciGroup in getGroupList. Only a false value triggers
     * the push, and the push sets the flag back to true, so each reset to false allows exactly one
     * push. The flag starts true and is package-private, so other classes in the package can reset
     * it.
     */
    static boolean isGetGroupListFromServer = true;

    /****公共群组错误码****/
    public final static int PUBGROUP_RESULT_CODE_ERR_NO = 0;

    public final static int PUBGROUP_RESULT_ERR_CONN_FAIL = 1;

    public final static int PUBGROUP_RESULT_ERR_CONN_TIMEOUT = 2;

    public final static int PUBGROUP_RESULT_ERR_SERV_DISCED = 3;

    public final static int PUBGROUP_RESULT_ERR_SEND_FAIL = 4;

    public final static int PUBGROUP_RESULT_ERR_WAIT_RSP_TIMEOUT = 5;

    public final static int PUBGROUP_RESULT_ERR_IN_REQING = 6;

    public final static int PUBGROUP_RESULT_ERR_AUTH_FAILED = 7;

    public final static int PUBGROUP_RESULT_ERR_SERV_ERR = 8;

    public final static int PUBGROUP_RESULT_ERR_CREATE_GRP_EXCEED_MAX_NUM = 9;

    public final static int PUBGROUP_RESULT_ERR_ADD_GRP_MEMBER_EXCEED_MAX_NUM = 10;

    public final static int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_MODIFY_GRP_ATTR = 11;

    public final static int PUBGROUP_RESULT_ERR_MODIFY_NOT_EXIST_GRP_ATTR = 12;

    public final static int PUBGROUP_RESULT_ERR_INVITED_USER_IS_NOT_SAME_CORP = 13;

    public final static int PUBGROUP_RESULT_ERR_JOIN_GRP_MEMBER_EXCEED_MAX = 14;

    public final static int PUBGROUP_RESULT_ERR_NOT_GRP_MEMBER_TO_QUIT_GRP = 15;

    public final static int PUBGROUP_RESULT_ERR_DELETE_NOT_EXIST_GRP_MEMBER = 16;

    public final static int PUBGROUP_RESULT_ERR_DELETE_NOT_EXIST_GRP = 17;

    public final static int PUBGROUP_RESULT_ERR_INVITE_USER_EXCEED_MAX_NUM = 18;

    public final static int PUBGROUP_RESULT_ERR_MEMBER_APPLIED_OR_INVITED_NOT_EXIST = 19;

    public final static int PUBGROUP_RESULT_ERR_FORBIDDEN_TO_TANSFER_OWNER_TO_SELF = 20;

    public final static int PUBGROUP_RESULT_ERR_USER_NOT_EXIST = 21;

    public final static int PUBGROUP_RESULT_ERR_INVALID_PARAMETER = 22;

    public final static int PUBGROUP_RESULT_ERR_CREATOR_NOT_EXIST = 23;

    public final static int PUBGROUP_RESULT_ERR_GRP_ATTR_NOT_ALLOWED_TO_MODIFY = 24;

    public final static int PUBGROUP_RESULT_ERR_MODIFY_NOT_EXIST_GRP = 25;

    public final static int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_DELETE_GRP = 26;

    public final static int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_QUERY_GRP = 27;

    public final static int PUBGROUP_RESULT_ERR_FORBIDDEN_TO_TANSFER_OWNER_TO_INACTIVE_MEMBER = 28;

    public final static int PUBGROUP_RESULT_ERR_GRP_MEMBER_ALREADY_EXIST = 29;

    public final static int PUBGROUP_RESULT_ERR_GRP_OWNER_NOT_ALLOWED_QUIT_GRP = 30;

    public final static int PUBGROUP_RESULT_ERR_INVITER_IS_NOT_OWNER = 31;

    public final static int PUBGROUP_RESULT_ERR_NO_PERMISSION_TO_APPLY_JOIN_GRP = 32;

    public final static int PUBGROUP_RESULT_ERR_USR_IS_ACTIVE_MEMBER = 33;

    public final static int PUBGROUP_RESULT_ERR_USR_IS_NOT_EXIST_WHEN_ACCEPT_APPLICATION = 34;

    public final static int PUBGROUP_RESULT_ERR_OWNER_NOT_ALLOWED_TO_DELETE_SELF = 35;

    public final static int PUBGROUP_RESULT_ERR_QUERY_NOT_EXIST_GRP = 36;

    public final static int PUBGROUP_RESULT_ERR_JOIN_GRP_SUCCESS = 37;

    public final static int PUBGROUP_RESULT_ERR_JOIN_GRP_WAIT_ADMIN_AGREE = 38;

    public final static int PUBGROUP_RESULT_ERR_OTHERS = 39;

    /** 公共群组配置参数 */
    public static final int PUBGROUP_CFG_MAJOR_SERVER_IP = 0;

    public static final int PUBGROUP_CFG_MAJOR_SERVER_PORT = 1;

    public static final int PUBGROUP_CFG_MAJOR_URI = 2;

    public static final int PUBGROUP_CFG_MAJOR_HTTP_TYPE = 3;

    public static final int PUBGROUP_CFG_MAJOR_ALL = 4;

    public static final int PUBGROUP_CFG_MAJOR_BUTT = 0x7FFFFFFF;

    public static final int PUBGROUP_CFG_MINOR_BUTT = 0x7FFFFFFF;

    /** 公共群组信息表更新类型 */
    public static final int PUBGROUP_GROUP_STATE_ADD = 0x00;

    public static final int PUBGROUP_GROUP_STATE_UPDATE = 0x01;

    public static final int PUBGROUP_GROUP_STATE_DELETE = 0x02;

    /** 公共群组人名单成员类型 */
    public static final int PUBGROUP_MEMBER_STATUS_ACTIVE = 0x00;

    public static final int PUBGROUP_MEMBER_STATUS_PENDING = 0x01;

    /** 公共群组人名单更新类型 */
    public static final int PUBGROUP_MEMBER_STATE_ONLINE = 0x00;

    public static final int PUBGROUP_MEMBER_STATE_BUSY = 0x01;

    public static final int PUBGROUP_MEMBER_STATE_AWAY = 0x02;

    public static final int PUBGROUP_MEMBER_STATE_CALLING = 0x03;

    public static final int PUBGROUP_MEMBER_STATE_OFFLINE = 0x04;

    /** 公共群组群组搜索类型 */
    public static final int PUBGROUP_SEARCH_KEY_BY_NAME = 0x00;

    public static final int PUBGROUP_SEARCH_KEY_BY_ID = 0x01;

    /** 公共群组权限类型 */
    public static final int PUBGROUP_PERMIT_TYPE_ADMIN_PERMIT = 0x00;

    public static final int PUBGROUP_PERMIT_TYPE_APPROVE = 0x01;

    public static final int PUBGROUP_PERMIT_TYPE_FORBIDDEN = 0x02;

    /** 公共群组操作意见 */
    public static final int PUBGROUP_OPINION_NOT_FOUND = 0x00;

    public static final int PUBGROUP_OPINION_AGREE = 0x01;

    public static final int PUBGROUP_OPINION_NO_AGREE = 0x02;

    /** 公共群组操作接口广播事件 */
    public static final String EVENT_PUBGROUP_CREATE_GROUP_RSP = "EVENT_PUBGROUP_CREATE_GROUP_RSP";

    public static final String EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP";

    public static final String EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP";

    public static final String EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP";

    public static final String EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP = "EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP";

    public static final String EVENT_PUBGROUP_DISMISS_GROUP_RSP = "EVENT_PUBGROUP_DISMISS_GROUP_RSP";

    public static final String EVENT_PUBGROUP_TRANSFER_OWNER_RSP = "EVENT_PUBGROUP_TRANSFER_OWNER_RSP";

    public static final String EVENT_PUBGROUP_INVITE_MEMBER_RSP = "EVENT_PUBGROUP_INVITE_MEMBER_RSP";

    public static final String EVENT_PUBGROUP_ACCEPT_INVITATION_RSP = "EVENT_PUBGROUP_ACCEPT_INVITATION_RSP";

    public static final String EVENT_PUBGROUP_REJECT_INVITATION_RSP = "EVENT_PUBGROUP_REJECT_INVITATION_RSP";

    public static final String EVENT_PUBGROUP_JOIN_GROUP_RSP = "EVENT_PUBGROUP_JOIN_GROUP_RSP";

    public static final String EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP = "EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP";

    public static final String EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP = "EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP";

    public static final String EVENT_PUBGROUP_DELETE_MEMBER_RSP = "EVENT_PUBGROUP_DELETE_MEMBER_RSP";

    public static final String EVENT_PUBGROUP_EXIT_GROUP_RSP = "EVENT_PUBGROUP_EXIT_GROUP_RSP";

    public static final String EVENT_PUBGROUP_GROUP_INFO_CHANGED = "EVENT_PUBGROUP_GROUP_INFO_CHANGED";

    public static final String EVENT_PUBGROUP_SEARCH_GROUP_RSP = "EVENT_PUBGROUP_SEARCH_GROUP_RSP";

    public static final String EVENT_PUBGROUP_MEMBER_LEAVE = "EVENT_PUBGROUP_MEMBER_LEAVE";

    public static final String EVENT_PUBGROUP_MEMBER_ENTER = "EVENT_PUBGROUP_MEMBER_ENTER";

    public static final String EVENT_PUBGROUP_MEMBER_STATE_CHANGED = "EVENT_PUBGROUP_MEMBER_STATE_CHANGED";

    public static final String EVENT_PUBGROUP_JOIN_INCOMING = "EVENT_PUBGROUP_JOIN_INCOMING";

    public static final String EVENT_PUBGROUP_JOIN_RESULT = "EVENT_PUBGROUP_JOIN_RESULT";

    public static final String EVENT_PUBGROUP_INVITE_RESULT = "EVENT_PUBGROUP_INVITE_RESULT";

    public static final String EVENT_PUBGROUP_INVITE_INCOMING = "EVENT_PUBGROUP_INVITE_INCOMING";

    public static final String EVENT_PUBGROUP_GROUP_DISMISSED = "EVENT_PUBGROUP_GROUP_DISMISSED";

    public static final String EVENT_PUBGROUP_OWNER_TRANSFERED = "EVENT_PUBGROUP_OWNER_TRANSFERED";

    public static final String EVENT_DB_CHANGED_GROUP_INFO_INSERT = "EVENT_DB_CHANGED_GROUP_INFO_INSERT";

    public static final String EVENT_DB_CHANGED_GROUP_INFO_UPDATE = "EVENT_DB_CHANGED_GROUP_INFO_UPDATE";

    /**
     * The string value is not the constant's name, so IntentFilters must use the constant.
     */
    public static final String EVENT_PUBGROUP_SELF_DELETED = "EVENT_PUBGROUP_MEMBER_DELETED";

    // 公共群组广播参数错误码
    public final static String PARAM_PUBGROUP_RESULT_CODE = "PARAM_PUBGROUP_RESULT_CODE";

    // 公共群组广播参数-请求Cookie
    public final static String PARAM_PUBGROUP_COOKIE = "PARAM_PUBGROUP_COOKIE";

    // 公共群组广播参数-群组URI
    public final static String PARAM_PUBGROUP_GROUP_URL = "PARAM_PUBGROUP_GROUP_URL";

    // 公共群组广播参数-群组ID（ID&URI）
    public final static String PARAM_PUBGROUP_GROUP_ID = "PARAM_PUBGROUP_GROUP_ID";

    // 公共群组广播参数
    public final static String PARAM_PUBGROUP_GROUP_NAME = "PARAM_PUBGROUP_GROUP_NAME";

    /**
     * Holds a List<PubGroup> put through the Serializable overload, present only on successful
     * search responses.
     */
    public final static String PARAM_PUBGROUP_GROUP_INFO_LIST = "PARAM_PUBGROUP_GROUP_INFO_LIST";

    /**
     * int extra holding the query-response state, one of the PUBGROUP_GROUP_STATE_* values or
     * another int that changed no table.
     */
    public final static String PARAM_PUBGROUP_GROUP_STATE = "PARAM_PUBGROUP_GROUP_STATE";

    public final static String PARAM_PUBGROUP_MEMBER_URI = "PARAM_PUBGROUP_MEMBER_URI";

    public final static String PARAM_PUBGROUP_DETAIL_INFO = "PARAM_PUBGROUP_DETAIL_INFO";

    public final static String PARAM_PUBGROUP_OPINION = "PARAM_PUBGROUP_OPINION";

    public static final String PARAM_PUBGROUP_MEMBER_STATE = "PARAM_PUBGROUP_MEMBER_STATE";

    public final static String PARAM_PUBGROUP_OWNER_URI = "PARAM_PUBGROUP_OWNER_URI";

    /**
     * Used both as the buffer tag for the group URI in dismiss and as the extra argument of an id
     * search in searchGroup.
     */
    private final static int EN_SCI_CGS_PARAM_GROUP_URI = 1;

    /**
     * Registered in init for login status changes. On logout it deletes both table singletons. A
     * login changes nothing here; only init creates the singletons again.
     */
    private static BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.huawei.rcs.login.STATUS_CHANGED".equals(action)) {
                LogApi.i(PUBGROUP_LOG, "receive PubGroupApi rcc status broardcast.");

                // With false as the default, a missing extra is handled as a logout.
                boolean isRccLogin = intent.getBooleanExtra(
                        LoginApi.PARAM_RCC_LOGIN_STATUS, false);

                if (!isRccLogin) {
                    LogApi.i(PUBGROUP_LOG, "LoginStatusChangedReceiver . log out");

                    PubGroupTable.deleteInstance();
                    PubGroupMappingTable.deleteInstance();
                } else {
                    LogApi.i(PUBGROUP_LOG, "LoginStatusChangedReceiver . log in now.");
                }
            }
        }
    };

    /**
     * 初始化
     * @param context 上下文
     */
    public static void init(Context context) {
        mContext = context;

        // Registering before SciGroup.initial means any event raised once the group layer starts
        // already has a handler.
        SciGroupCb.setGroupCallBack(sciGroupCallBack);

        // The database file name is the last user name with a fixed suffix, passed through
        // SciSys.encryptData and followed by ".db", so the file depends on which user logged in
        // last.
        String path = SciSys.encryptData(LoginApi.getLastUserName() + "_PubGroupDatabase") + ".db";

        PubGroupDatabaseHelper databaseHelper = PubGroupDatabaseHelper.getInstance(context, path);

        // Both table singletons share one helper and therefore one database file.
        PubGroupTable.createInstance(databaseHelper);

        PubGroupMappingTable.createInstance(databaseHelper);

        // 只注册login的广播
        LocalBroadcastManager.getInstance(context).registerReceiver(LoginStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

        SciGroup.initial();
    }

    /**
     * 获得Context
     */
    protected static Context getContext() {
        return mContext;
    }

    /**
     * 去初始化
     */
    public static void destroy() {
        // Only stops SciGroup; the context, the login receiver and the table singletons set up by
        // init stay in place.
        SciGroup.destroy();
    }

    /**
     * 设置公共群组配置参数
     * @param majorType 公共群组配置参数
     * @param minorType 公共群组配置参数
     * @param setconfig 公共群组配置参数值
     * @return 0成功
     */
    public static int setConfig(int majorType, int minorType, String setconfig) {
        LogApi.i(PUBGROUP_LOG, "setConfig majorType:" + majorType + " minorType:" + minorType
                + " configValue" + setconfig);

        SciGroup.setCfgValue(majorType, minorType, setconfig);

        // SciGroup's answer to setCfgValue is not checked, so 0 comes back in every case.
        return 0;
    }

    /**
     * 获取公共群组配置参数
     * @param majorType 公共群组配置参数
     * @param minorType 公共群组配置参数
     * @return configValue 公共群组配置参数值
     */
    public static String getConfig(int majorType, int minorType) {
        LogApi.i(PUBGROUP_LOG, "getConfig majorType:" + majorType + " minorType:" + minorType);

        // The value comes straight from SciGroup; nothing is cached locally.
        return SciGroup.getCfgValue(majorType, minorType);
    }

    /**
     * 创建群组
     * @param groupName 要创建的群组名
     * @param desc 群组描述
     * @param bulletin 群公共新闻
     * @param permissionType 群权限
     * @param eventId 请求ID（当前未使用）
     * @return 成功触发EVENT_PUBGROUP_CREATE_GROUP_RSP广播
     */
    public static int create(String groupName, String desc, String bulletin, int permissionType,
            long eventId) {
        LogApi.i(PUBGROUP_LOG, "create name:" + groupName + " description:" + desc
                + " bulletin" + bulletin + " permitType:" + permissionType);

        // Only the name is required; a null description or bulletin is passed through to SciGroup.
        if (groupName == null) {
            LogApi.e(PUBGROUP_LOG, "create name is null.");

            return 1;
        }

        return SciGroup.createGroup(groupName, desc, bulletin, permissionType, 0L);
    }

    /**
     * 根据群组ID查找群数据
     * @param groupId 要查找的群组ID
     * @return 群数据
     */
    public static PubGroup queryGroupInfo(String groupId) {
        // Reads only the local table and never contacts the server. null comes back when no row
        // matches, and the fields are logged only for a group that was found.
        LogApi.i(PUBGROUP_LOG, "queryGroupInfo : groupId:" + groupId);

        PubGroup group = PubGroupTable.getInstance().getPubGroupInfo(groupId);

        if (null != group) {

            LogApi.i(PUBGROUP_LOG, "---------group begin----------------------");

            LogApi.i(PUBGROUP_LOG, "groupId:" + group.getGroupId());

            LogApi.i(PUBGROUP_LOG, "number:" + group.getNumber());

            LogApi.i(PUBGROUP_LOG, "name:" + group.getName());

            LogApi.i(PUBGROUP_LOG, "eTag:" + group.geteTag());

            LogApi.i(PUBGROUP_LOG, "Description:" + group.getDescription());

            LogApi.i(PUBGROUP_LOG, "Bulletin:" + group.getBulletin());

            LogApi.i(PUBGROUP_LOG, "---------group end-------------------");
        }

        return group;
    }

    /**
     * 获取群组 list
     * @return 返回存储在本地的群组list
     */
    public static List<PubGroupSummary> getGroupList() {
        // Stays null, not an empty list, when the buffer cannot be created or the table holds no
        // groups.
        List<PubGroupSummary> groupSummaryList = null;

        int zBufId = SciXBuffer.XBufCreate("getGroupList");
        if (zBufId == 0) {
            LogApi.e(PUBGROUP_LOG, "getGroupList : zBufId is null!");

        } else {
            // Used without a null check, so getPubGroupList must return a list even when the table
            // is empty.
            List<PubGroup> groupList = PubGroupTable.getInstance().getPubGroupList();

            LogApi.i(PUBGROUP_LOG, "getGroupList : group count:" + groupList.size());

            if (groupList.size() > 0) {
                groupSummaryList = new ArrayList<PubGroupSummary>();

                for (int i = 0; i < groupList.size(); i++) {
                    // 把公共群组列表的信息填入到buff
                    SciXBuffer.XBufAddStr(zBufId, 205, groupList.get(i)
                            .getGroupId());
                    SciXBuffer.XBufAddStr(zBufId, 202, groupList
                            .get(i).getGroupUrl());
                    SciXBuffer.XBufAddStr(zBufId, 206, groupList
                            .get(i).getName());
                    SciXBuffer.XBufAddStr(zBufId, 203, groupList
                            .get(i).geteTag());
                    SciXBuffer.XBufAddStr(zBufId, 204, groupList
                            .get(i).getNumber());

                    LogApi.i(PUBGROUP_LOG, "---------getGroupList group index:" + i
                            + "----------------------");

                    LogApi.i(PUBGROUP_LOG, "groupId:" + groupList.get(i).getGroupId());

                    LogApi.i(PUBGROUP_LOG, "number:" + groupList.get(i).getNumber());

                    LogApi.i(PUBGROUP_LOG, "name:" + groupList.get(i).getName());

                    LogApi.i(PUBGROUP_LOG, "eTag:" + groupList.get(i).geteTag());

                    LogApi.i(PUBGROUP_LOG, "Description:" + groupList.get(i).getDescription());

                    LogApi.i(PUBGROUP_LOG, "Bulletin:" + groupList.get(i).getBulletin());

                    LogApi.i(PUBGROUP_LOG, "groupUrl:" + groupList.get(i).getGroupUrl());

                    LogApi.i(PUBGROUP_LOG, "---------getGroupList group index:" + i
                            + " end-------------------");

                    // The summary copies id, name, number, description and bulletin. URL and eTag
                    // go into the buffer but not into the summary.
                    PubGroupSummary group = new PubGroupSummary();
                    group.setGroupId(groupList.get(i).getGroupId());
                    group.setName(groupList.get(i).getName());
                    group.setNumber(groupList.get(i).getNumber());
                    group.setDescription(groupList.get(i).getDescription());
                    group.setBulletin(groupList.get(i).getBulletin());
                    groupSummaryList.add(group);
                }
            }

            // The group count is added after all entries, and the buffer goes to
            // SciGroup.getGroupList only while the flag is false. Example: with 3 stored groups
            // and the flag false, the buffer gets 15 strings plus the count 3 and is sent, and the
            // next call only returns summaries.
            if (isGetGroupListFromServer == false) {
                // 加入群组数量后将buff交给SciGroup
                SciXBuffer.XBufAddInt(zBufId, 201, groupList
                        .size());
                SciGroup.getGroupList(zBufId);

                isGetGroupListFromServer = true;
            }
            // The buffer is deleted on both paths, right after the SciGroup call when one was
            // made.
            SciXBuffer.XBufDelete(zBufId);
        }

        return groupSummaryList;
    }

    /**
     * 查找群组
     * @param startPage 搜索开始位置
     * @param searchNum 期望返回的搜索结果条数
     * @param searchKeyWordType 搜索关键字类型
     * @param searchKeyWord 搜索关键字
     * @param eventId 搜索请求ID
     * @return 成功触发EVENT_PUBGROUP_SEARCH_GROUP_RSP广播
     */
    public static int searchGroup(int startPage, int searchNum, int searchKeyWordType,
            String searchKeyWord, long eventId) {

        // Starts at 1 so an unknown search type returns 1 without sending a request.
        int result = 1;

        LogApi.i(PUBGROUP_LOG, "searchGroup startPage:" + startPage + "pageSize" + searchNum
                + " searchType:" + searchKeyWordType + " value:" + searchKeyWord);

        switch (searchKeyWordType) {
            case PUBGROUP_SEARCH_KEY_BY_NAME:
                // A name search passes 0 as the extra argument, while an id search passes
                // EN_SCI_CGS_PARAM_GROUP_URI.
                result = SciGroup.searchGrp(startPage, searchNum, searchKeyWordType, searchKeyWord,
                        0, eventId);
                break;

            case PUBGROUP_SEARCH_KEY_BY_ID:
                int chatId = EN_SCI_CGS_PARAM_GROUP_URI;
                result = SciGroup.searchGrp(startPage, searchNum, searchKeyWordType, searchKeyWord,
                        chatId, eventId);
                break;

            default:
                LogApi.e(PUBGROUP_LOG, "searchGroup invalid searchType:"
                        + searchKeyWordType);
                break;
        }

        return result;
    }

    /**
     * 接受邀请进群
     * @param groupId 要加入的群组ID
     * @return 成功触发EVENT_PUBGROUP_ACCEPT_INVITATION_RSP广播
     */
    public static int acceptInvitation(String groupId) {
        LogApi.i(PUBGROUP_LOG, "acceptInvitation groupId:" + groupId);

        if (groupId == null) {
            LogApi.e(PUBGROUP_LOG, "acceptInvitation groupId is null.");

            return 1;
        }

        // Callers cannot supply a request id; 0 is always sent.
        long eventId = 0;

        // 参数1-optUser传null
        return SciGroup.acceptAdminInvite(null, groupId, eventId);
    }

    /**
     * 拒绝邀请进群
     * @param groupId 要拒绝的群组ID
     * @return 成功触发EVENT_PUBGROUP_REJECT_INVITATION_RSP广播
     */
    public static int rejectInvitation(String groupId) {
        LogApi.i(PUBGROUP_LOG, "rejectInvitation groupId:" + groupId);

        if (groupId == null) {
            LogApi.e(PUBGROUP_LOG, "rejectInvitation groupId is null.");

            return 1;
        }

        // As in acceptInvitation, the request id is fixed at 0.
        long eventId = 0;

        // 参数1-optUser传null
        return SciGroup.rejectAdminInvite(null, groupId, eventId);
    }

    /**
     * 接受他人进群申请
     * @param memberUri 进群申请者的URI
     * @param groupId 此群组的ID
     * @return 成功触发EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP广播
     */
    public static int acceptJoinReq(String memberUri, String groupId) {
        LogApi.i(PUBGROUP_LOG, "acceptJoinReq groupId:" + groupId + " uri" + memberUri);

        // Both the group id and the applicant URI are required; either being null returns 1 before
        // any request.
        if (groupId == null) {
            LogApi.e(PUBGROUP_LOG, "acceptJoinReq groupId is null.");

            return 1;
        }

        if (memberUri == null) {
            LogApi.e(PUBGROUP_LOG, "acceptJoinReq uri is null.");

            return 1;
        }

        // The request id is fixed at 0, and null is passed as the operator.
        long eventId = 0;
        return SciGroup.acceptJoinRequest(null, groupId, memberUri, eventId);
    }

    /**
     * 拒绝他人进群申请
     * @param memberUri 进群申请者的URI
     * @param groupId 此群组的ID
     * @return 成功触发EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP广播
     */
    public static int rejectJoinReq(String memberUri, String groupId) {
        LogApi.i(PUBGROUP_LOG, "rejectJoinReq groupId:" + groupId + " uri" + memberUri);

        // Same checks as acceptJoinReq: a null group id or URI returns 1.
        if (groupId == null) {
            LogApi.e(PUBGROUP_LOG, "rejectJoinReq groupId is null.");

            return 1;
        }

        if (memberUri == null) {
            LogApi.e(PUBGROUP_LOG, "rejectJoinReq uri is null.");

            return 1;
        }

        long eventId = 0;
        return SciGroup.rejectJoinRequest(null, groupId, memberUri, eventId);
    }

    /**
     * 解散群组
     * @param groupUri 要解散的群组URI
     * @return 成功触发EVENT_PUBGROUP_DISMISS_GROUP_RSP广播
     */
    public static int dismiss(String groupUri) {

        LogApi.i(PUBGROUP_LOG, "dismiss");

        if (groupUri == null) {
            LogApi.e(PUBGROUP_LOG, "dismiss groupId is null.");

            return 1;
        }

        // The caller passes the group URI, but dismissGrp takes the stored URL. A group missing
        // from the local table therefore cannot be dismissed and returns 1.
        String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupUri);

        if (groupUrl == null) {
            LogApi.e(PUBGROUP_LOG, "dismiss groupUrl is null.");

            return 1;
        } else {
            // The URI is added under EN_SCI_CGS_PARAM_GROUP_URI only when the buffer was created;
            // a 0 handle is still passed on to dismissGrp.
            int xBufId = SciXBuffer.XBufCreate("dismiss");

            if (xBufId != 0) {
                SciXBuffer.XBufAddStr(xBufId, EN_SCI_CGS_PARAM_GROUP_URI, groupUri);
            }

            LogApi.i(PUBGROUP_LOG, "dismiss groupUrl:" + groupUrl);
            long eventId = 0;
            return SciGroup.dismissGrp(groupUrl, xBufId, eventId);
        }
    }

    /**
     * Called by GroupCallBackImpl for command type 1. It broadcasts
     * EVENT_PUBGROUP_CREATE_GROUP_RSP with the new group's URL, the long result code and the long
     * cookie, whatever the result. It writes nothing to the tables and always returns 0.
     */
    static int procCreatGroupEvent(int evntId) {

        long ulRet = SciXBuffer.XBufGetFiledLongX(evntId, 103, 0, 0);
        long uliEventId = SciXBuffer.XBufGetFiledLongX(evntId, 100, 0,
                0);
        String groupUrl = SciXBuffer.XBufGetFiledStrX(evntId, 202, 0, null);

        LogApi.i(PUBGROUP_LOG, "procCreatGroupEvent resultCode:" + ulRet + " groupUrl:"
                + groupUrl);

        Intent intent = new Intent(EVENT_PUBGROUP_CREATE_GROUP_RSP);
        intent.putExtra(PARAM_PUBGROUP_GROUP_URL, groupUrl);
        intent.putExtra(PARAM_PUBGROUP_RESULT_CODE, ulRet);
        intent.putExtra(PARAM_PUBGROUP_COOKIE, uliEventId);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        LogApi.i(PUBGROUP_LOG, "PubGroupApi sent creat group rsp");

        return 0;

    }

    /**
     * Handles responses to this client's own requests. When resultCode is 0 it applies the
     * matching table change, then always broadcasts the action from getEventName with the group id
     * and result code, adding the member URI when isAddMemberUri is set. Types 10 to 15 have no
     * case and only broadcast. Example: type 16 with result 0 deletes the member row and sends
     * EVENT_PUBGROUP_DELETE_MEMBER_RSP with the member URI; with result 8 the row stays and the
     * same broadcast carries 8.
     */
    static int procCommonOperateEvent(int evntId, boolean isAddMemberUri) {

        // The command type is read from the buffer rather than passed in, so it matches the type
        // GroupCallBackImpl switched on.
        int commandType = SciXBuffer.XBufGetFiledIntX(evntId, 101, 0, 0);

        long resultCode = SciXBuffer.XBufGetFiledLongX(evntId, 103, 0, 0);

        String groupId = SciXBuffer.XBufGetFiledStrX(evntId, 205, 0, null);

        String memberId = SciXBuffer.XBufGetFiledStrX(evntId, 221, 0, null);

        LogApi.i(PUBGROUP_LOG, "procCommonOperateEvent resultCode:" + resultCode
                + " groupId:" + groupId);

        switch (commandType) {

            case 2:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_MODIFY_GROUP_NAME");

                    String groupName = SciXBuffer.XBufGetFiledStrX(evntId,
                            206, 0, null);

                    PubGroupTable.getInstance().updateGroupName(groupId, groupName);
                }
                break;
            case 3:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_MODIFY_GROUP_DESCRIPTION");

                    String description = SciXBuffer.XBufGetFiledStrX(evntId,
                            209, 0, null);

                    PubGroupTable.getInstance().updateDescription(groupId, description);
                }
                break;
            case 4:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_MODIFY_GROUP_BULLETIN");

                    String bulletin = SciXBuffer.XBufGetFiledStrX(evntId,
                            210, 0, null);

                    PubGroupTable.getInstance().updateBulletin(groupId, bulletin);
                }
                break;
            case 5:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_CGS_CMD_MODIFY_GROUP_PERMIT");

                    int permitType = SciXBuffer.XBufGetFiledIntX(evntId,
                            213, 0, 0);

                    PubGroupTable.getInstance().updatePermitType(groupId, permitType);
                }
                break;
            case 9:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_TRANSFER_OWNER");

                    // The member field of the response is stored as the group's new administrator.
                    PubGroupTable.getInstance().updateAdministrator(groupId, memberId);
                }
                break;
            case 16:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_DELETE_MEMBER");

                    PubGroupMappingTable.getInstance().deleteMmember(groupId, memberId);
                }
                break;
            // Dismissing and exiting both remove the group row and every member row of that group.
            case 7:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_DISMISS_GROUP");

                    PubGroupTable.getInstance().deleteGroup(groupId);
                    PubGroupMappingTable.getInstance().deleteAllMmemberByGroupUri(groupId);
                }
                break;

            case 17:
                if (resultCode == 0) {
                    LogApi.i(PUBGROUP_LOG, "EN_GROUP_CMD_EXIT_GROUP");

                    PubGroupTable.getInstance().deleteGroup(groupId);
                    PubGroupMappingTable.getInstance().deleteAllMmemberByGroupUri(groupId);
                }
                break;
            default:
                break;
        }

        // Not null for any type GroupCallBackImpl sends here, since each of those types has a name
        // in getEventName.
        String rsp = getEventName(commandType);

        Intent intent = new Intent(rsp);
        intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
        intent.putExtra(PARAM_PUBGROUP_RESULT_CODE, resultCode);

        if (isAddMemberUri) {
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberId);

            LogApi.i(PUBGROUP_LOG, "procCommonOperateEvent memberUri:" + memberId);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        LogApi.i(PUBGROUP_LOG, "PubGroupApi sent " + rsp + " broadcast");

        return 0;
    }

    /**
     * Maps a command type to the broadcast action for its response. Unmapped types, such as 6 or
     * 8, are logged and give null.
     */
    private static String getEventName(int commandType) {
        LogApi.i(PUBGROUP_LOG, "getEventName cmdType:" + commandType);

        String rsp = null;

        switch (commandType) {

            case 1:
                rsp = EVENT_PUBGROUP_CREATE_GROUP_RSP;
                break;
            case 2:
                rsp = EVENT_PUBGROUP_MODIFY_GROUP_NAME_RSP;
                break;
            case 3:
                rsp = EVENT_PUBGROUP_MODIFY_GROUP_DESCRIPTION_RSP;
                break;
            case 4:
                rsp = EVENT_PUBGROUP_MODIFY_GROUP_BULLETIN_RSP;
                break;
            case 5:
                rsp = EVENT_PUBGROUP_MODIFY_GROUP_PERMIT_RSP;
                break;
            case 7:
                rsp = EVENT_PUBGROUP_DISMISS_GROUP_RSP;
                break;
            case 9:
                rsp = EVENT_PUBGROUP_TRANSFER_OWNER_RSP;
                break;
            case 10:
                rsp = EVENT_PUBGROUP_INVITE_MEMBER_RSP;
                break;
            case 11:
                rsp = EVENT_PUBGROUP_ACCEPT_INVITATION_RSP;
                break;
            case 12:
                rsp = EVENT_PUBGROUP_REJECT_INVITATION_RSP;
                break;
            case 13:
                rsp = EVENT_PUBGROUP_JOIN_GROUP_RSP;
                break;
            case 14:
                rsp = EVENT_PUBGROUP_ACCEPT_JOIN_REQ_RSP;
                break;
            case 15:
                rsp = EVENT_PUBGROUP_REJECT_JOIN_REQ_RSP;
                break;
            case 16:
                rsp = EVENT_PUBGROUP_DELETE_MEMBER_RSP;
                break;
            case 17:
                rsp = EVENT_PUBGROUP_EXIT_GROUP_RSP;
                break;
            default:
                LogApi.e(PUBGROUP_LOG, "getEventName unknow cmdType:" + commandType);
                break;
        }

        return rsp;
    }

    /**
     * GroupCallBack
     */
    private static SciGroupCb.GroupCallBack sciGroupCallBack = new GroupCallBackImpl();

}
