/*
 * Receives public-group events from the SCI layer, keeps the local group and member tables in step
 * with them, and republishes each event as a local broadcast. Each event arrives as an int buffer
 * handle, and its fields are read out with SciXBuffer. Every handler returns 1 at once when the
 * handle is 0. Otherwise handlers return 0, except that the query handler and the common-operation
 * dispatcher can also return 1. Broadcasts use PubGroupApi.mContext, so PubGroupApi.init must have
 * stored a context before any callback arrives; responses to this client's own requests are passed
 * on to PubGroupApi.procCreatGroupEvent or procCommonOperateEvent.
 */
package com.huawei.rcs.pubgroup;

import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_GROUP_DISMISSED;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_GROUP_INFO_CHANGED;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_INVITE_INCOMING;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_INVITE_RESULT;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_JOIN_INCOMING;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_JOIN_RESULT;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_MEMBER_ENTER;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_MEMBER_LEAVE;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_MEMBER_STATE_CHANGED;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_OWNER_TRANSFERED;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_SEARCH_GROUP_RSP;
import static com.huawei.rcs.pubgroup.PubGroupApi.EVENT_PUBGROUP_SELF_DELETED;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_COOKIE;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_DETAIL_INFO;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_GROUP_ID;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_GROUP_INFO_LIST;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_GROUP_NAME;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_GROUP_STATE;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_GROUP_URL;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_MEMBER_STATE;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_MEMBER_URI;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_OPINION;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_OWNER_URI;
import static com.huawei.rcs.pubgroup.PubGroupApi.PARAM_PUBGROUP_RESULT_CODE;
import static com.huawei.rcs.pubgroup.PubGroupApi.mContext;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciGroupCb;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PubGroupApi creates one instance of this class and registers it in init. Apart from the log tag
 * it holds no state, so all persistence goes through the PubGroupTable and PubGroupMappingTable
 * singletons, and repeated events are handled with the same code path each time.
 */
final class GroupCallBackImpl implements SciGroupCb.GroupCallBack {

    private static final String PUBGROUP_LOG = "SA_PUBGROUP";

    /**
     * Handles the local user being removed from a group. The group row and every member row of
     * that group are deleted before EVENT_PUBGROUP_SELF_DELETED is sent, so a receiver that reads
     * the tables already sees the group gone.
     */
    @Override
    public int sciGroupCbSelfDeleted(int evntId) {
        // A zero handle means there is no event buffer to read, so the handler logs, changes no
        // table, sends no broadcast and reports 1.
        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbSelfDeleted evntId is null");

            return 1;

        } else {

            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);
            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbSelfDeleted groupUri" + groupId
                    + " groupName:" + groupName);

            PubGroupTable.getInstance().deleteGroup(groupId);

            // Member rows are keyed by the same group id string as the group row, which is why
            // both deletions take groupId.
            PubGroupMappingTable.getInstance().deleteAllMmemberByGroupUri(groupId);

            // The action string behind this constant differs from the constant's name, so
            // receivers must register with the constant itself rather than a hand-written string.
            Intent intent = new Intent(EVENT_PUBGROUP_SELF_DELETED);

            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbSelfDeleted");

            return 0;
        }
    }

    /**
     * Turns a search response into PubGroup objects for the receiver; search results are never
     * written to the local tables. The list is built only when the result code is 0. On any other
     * code the broadcast still goes out with the code and the cookie but without
     * PARAM_PUBGROUP_GROUP_INFO_LIST, so receivers must handle a missing list.
     */
    @Override
    public int sciGroupCbSearchGrpRsp(int evntId) {
        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbSearchGrpRsp evntId is null");

            return 1;
        } else {
            // 解析buff的搜索结果信息
            long resultCode = SciXBuffer.XBufGetFiledLongX(
                    evntId, 103, 0, 0);
            // groupCount bounds the loop below; a count of 0 with result 0 gives an empty list
            // that is still attached to the broadcast.
            int groupCount = SciXBuffer.XBufGetFiledIntX(
                    evntId, 201, 0, 0);
            // Read as a long and sent back unchanged as PARAM_PUBGROUP_COOKIE.
            long eventId = SciXBuffer.XBufGetFiledLongX(
                    evntId, 100, 0, 0);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbSearchGrpRsp resultCode:"
                    + resultCode + " groupCount:" + groupCount);

            List<PubGroup> groupList = null;
            // 0 is PubGroupApi.PUBGROUP_RESULT_CODE_ERR_NO, the success value every handler in
            // this class tests against.
            if (0 == resultCode) {
                groupList = new ArrayList<PubGroup>();

                // Every field of one group is read at the same index i, so group i is assembled
                // from the i-th entry of each tag.
                for (int i = 0; i < groupCount; i++) {

                    String groupName = SciXBuffer.XBufGetFiledStrX(evntId,
                            206, i, null);
                    String groupNumber = SciXBuffer.XBufGetFiledStrX(evntId,
                            204, i, null);
                    String groupId = SciXBuffer.XBufGetFiledStrX(evntId,
                            205, i, null);
                    String groupUri = SciXBuffer.XBufGetFiledStrX(evntId,
                            202, i, null);
                    String groupCreater = SciXBuffer.XBufGetFiledStrX(evntId,
                            212, i, null);
                    String groupOwnerId = SciXBuffer.XBufGetFiledStrX(evntId,
                            211, i, null);
                    String groupDescription = SciXBuffer.XBufGetFiledStrX(evntId,
                            209, i, null);
                    int permitType = SciXBuffer.XBufGetFiledIntX(evntId,
                            213, i, 0);

                    LogApi.i(PUBGROUP_LOG, "pubGroup index:" + i + " groupName:" + groupName
                            + " groupId:" + groupId + " groupNumber:" + groupNumber + " creator:"
                            + groupCreater + " groupUrl:" + groupUri + " description:"
                            + groupDescription + " needPermit:" + permitType);

                    PubGroup group = new PubGroup();
                    group.setName(groupName);
                    // Receivers get the id and the URL joined by '&', for example id "abc" and URL
                    // "u1" give "abc&u1". This differs from the plain groupId that the other
                    // handlers use as the table key and put in their broadcasts.
                    group.setGroupId(groupId + "&" + groupUri);
                    group.setGroupUrl(groupUri);
                    group.setNumber(groupNumber);
                    group.setCreator(groupCreater);
                    group.setDescription(groupDescription);
                    group.setPermitType(permitType);

                    // A search result names only the owner, so each group's member list holds
                    // exactly one entry. That entry is flagged as owner and given status 0,
                    // PubGroupApi.PUBGROUP_MEMBER_STATUS_ACTIVE.
                    MemberInfo member = new MemberInfo();
                    member.setUri(groupOwnerId);
                    member.setIsOwner(true);
                    member.setStatus(0);

                    // The member list is created on demand so that add never runs on a null list.
                    if (group.getMemberList() == null) {
                        group.setMemberList(new ArrayList<MemberInfo>());
                    }

                    group.getMemberList().add(member);

                    groupList.add(group);
                }
            }

            Intent intent = new Intent(EVENT_PUBGROUP_SEARCH_GROUP_RSP);
            // The result code and cookie are put as long extras, so receivers must read them with
            // getLongExtra; an int read would miss them.
            intent.putExtra(PARAM_PUBGROUP_RESULT_CODE, resultCode);
            intent.putExtra(PARAM_PUBGROUP_COOKIE, eventId);
            if (groupList != null) {
                // The cast selects the Serializable overload of putExtra, so receivers read the
                // list back with getSerializableExtra.
                intent.putExtra(PARAM_PUBGROUP_GROUP_INFO_LIST,
                        (Serializable) groupList);
            }

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbSearchGrpRsp");

            return 0;
        }
    }

    /**
     * Applies a full group description from the server to the local tables. On success the state
     * field chooses the action. 0 and 1, PUBGROUP_GROUP_STATE_ADD and UPDATE, upsert the group and
     * each listed member. 2, PUBGROUP_GROUP_STATE_DELETE, removes the group and its members. Any
     * other value leaves the tables untouched. EVENT_PUBGROUP_GROUP_INFO_CHANGED is then sent in
     * every successful case, carrying the state so receivers can tell which path ran.
     */
    @Override
    public int sciGroupCbQueryGrpRsp(int evntId) {
        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbQueryGrpRsp evntId is null");

            return 1;
        } else {

            long resultCode = SciXBuffer.XBufGetFiledLongX(
                    evntId, 103, 0, 0);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbQueryGrpRsp resultCode:"
                    + resultCode);

            // A failed query returns 1 before anything is parsed, so no table changes and no
            // GROUP_INFO_CHANGED broadcast is sent for it.
            if (0 != resultCode) {
                LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbQueryGrpRsp query group failed, failed code is: "
                        + resultCode);

                return 1;
            }

            // 将查询群组信息构建群组结构体对象
            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);
            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);
            String groupUrl = SciXBuffer.XBufGetFiledStrX(
                    evntId, 202, 0, null);
            String groupNum = SciXBuffer.XBufGetFiledStrX(
                    evntId, 204, 0, null);
            String creator = SciXBuffer.XBufGetFiledStrX(
                    evntId, 212, 0, null);
            String description = SciXBuffer.XBufGetFiledStrX(
                    evntId, 209, 0, null);
            String creatTime = SciXBuffer.XBufGetFiledStrX(
                    evntId, 207, 0, null);
            String bulletin = SciXBuffer.XBufGetFiledStrX(
                    evntId, 210, 0, null);
            String eTag = SciXBuffer.XBufGetFiledStrX(
                    evntId, 203, 0, null);
            int permit = SciXBuffer.XBufGetFiledIntX(
                    evntId, 213, 0, 0);
            int state = SciXBuffer.XBufGetFiledIntX(
                    evntId, 105, 0, 0);

            LogApi.i(PUBGROUP_LOG,
                    "--------------------sciGroupCbQueryGrpRsp group info----------------------------------------");

            LogApi.i(PUBGROUP_LOG, "groupName:" + groupName);
            LogApi.i(PUBGROUP_LOG, "groupNumber:" + groupNum);
            LogApi.i(PUBGROUP_LOG, "groupUrl:" + groupUrl);
            LogApi.i(PUBGROUP_LOG, "groupId:" + groupId);
            LogApi.i(PUBGROUP_LOG, "description:" + description);
            LogApi.i(PUBGROUP_LOG, "creator:" + creator);
            LogApi.i(PUBGROUP_LOG, "creatTime:" + creatTime);
            LogApi.i(PUBGROUP_LOG, "bulletin:" + bulletin);
            LogApi.i(PUBGROUP_LOG, "eTag:" + eTag);
            LogApi.i(PUBGROUP_LOG, "permit:" + permit);
            LogApi.i(PUBGROUP_LOG, "state:" + state);

            LogApi.i(PUBGROUP_LOG,
                    "--------------------sciGroupCbQueryGrpRsp group info end----------------------------------------");

            switch (state) {

                case 0:
                case 1:
                    PubGroup group = new PubGroup();

                    group.setName(groupName);
                    group.setNumber(groupNum);
                    group.setGroupId(groupId);
                    group.setCreator(creator);
                    group.setDescription(description);
                    group.setCreateTime(creatTime);
                    group.setBulletin(bulletin);
                    group.setPermitType(permit);
                    group.seteTag(eTag);
                    group.setGroupUrl(groupUrl);

                    // The existence check makes a repeated response for the same group take the
                    // update path instead of inserting the group a second time.
                    if (PubGroupTable.getInstance().isGroupExist(groupId)) {
                        LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp update pubGroup");

                        PubGroupTable.getInstance().updateGroupInfo(group, groupUrl);
                    } else {
                        LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp insert pubGroup");

                        PubGroupTable.getInstance().insertPubGroupInfo(group, groupUrl);
                    }

                    // Members are read only in the add/update branch. Only the members listed here
                    // are inserted or updated; rows for members not in the list are left as they
                    // are.
                    int memInfoCount = SciXBuffer.XBufGetFiledIntX(
                            evntId, 219, 0, 0);

                    LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp memberCount" + memInfoCount);

                    // With memInfoCount 3, indexes 0, 1 and 2 each give one MemberInfo, stored
                    // under groupId and that member's URI.
                    for (int i = 0; i < memInfoCount; i++) {
                        String memberUri = SciXBuffer.XBufGetFiledStrX(
                                evntId, 221, i, null);

                        // The admin flag is stored as the member's owner flag, and the type field
                        // becomes its status.
                        boolean isAdmin = SciXBuffer.XBufGetFiledBoolX(evntId,
                                231, i, false);

                        int memberType = SciXBuffer.XBufGetFiledIntX(
                                evntId, 230, i, 0);

                        LogApi.i(PUBGROUP_LOG, "memberUri:" + memberUri + " isOwner:"
                                + isAdmin + " status:" + memberType);

                        MemberInfo member = new MemberInfo();
                        member.setUri(memberUri);
                        member.setIsOwner(isAdmin);
                        member.setStatus(memberType);

                        if (PubGroupMappingTable.getInstance()
                                .isMemberExist(groupId, memberUri)) {
                            LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp update memberInfo");

                            PubGroupMappingTable.getInstance().updateMmember(groupId, member);
                        } else {
                            LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp insert memberInfo");

                            PubGroupMappingTable.getInstance().insertMmember(groupId, member);
                        }
                    }
                    break;

                // Clears both tables for the group, the same two deletions the self-deleted
                // handler performs.
                case 2:
                    LogApi.i(PUBGROUP_LOG, "sciGroupCbQueryGrpRsp EN_GROUP_STATE_DELETE");

                    PubGroupTable.getInstance().deleteGroup(groupId);

                    PubGroupMappingTable.getInstance().deleteAllMmemberByGroupUri(groupId);

                    break;

                default:
                    break;
            }

            // Sent for every successful state, including values that fall to the default branch.
            // It carries the plain groupId, not the id&URL form used in search results.
            Intent intent = new Intent(EVENT_PUBGROUP_GROUP_INFO_CHANGED);
            intent.putExtra(PARAM_PUBGROUP_GROUP_STATE, state);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_URL, groupUrl);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbQueryGrpFinish");

            return 0;
        }
    }

    /**
     * Forwards a member's state change as EVENT_PUBGROUP_MEMBER_STATE_CHANGED without storing it.
     * The state goes out as an int extra next to the group id and member URI.
     */
    @Override
    public int sciGroupCbMemberStateChanged(int evntId) {

        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberStateChanged evntId is null");

            return 1;
        } else {

            String groudId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);

            String memberUri = SciXBuffer.XBufGetFiledStrX(
                    evntId, 221, 0, null);

            int state = SciXBuffer.XBufGetFiledIntX(
                    evntId, 232, 0, 0);

            LogApi.i(PUBGROUP_LOG, "memberUri:" + memberUri + " groupId:" + groudId
                    + " state:" + state);

            Intent intent = new Intent(EVENT_PUBGROUP_MEMBER_STATE_CHANGED);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groudId);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberUri);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_STATE, state);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbMemberStateChanged");

            return 0;
        }
    }

    /**
     * Deletes only this member's mapping row and leaves the group row, then broadcasts
     * EVENT_PUBGROUP_MEMBER_LEAVE. The value named groupUri comes from the same tag the other
     * handlers read as the group id, and it is used as the table key.
     */
    @Override
    public int sciGroupCbMemberLeft(int evntId) {

        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberLeft evntId is null");

            return 1;
        } else {

            String groupUri = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);
            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);
            String memberUri = SciXBuffer.XBufGetFiledStrX(
                    evntId, 221, 0, null);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberLeft groupUri:" + groupUri
                    + " memberUri:" + memberUri + " groupName:" + groupName);

            PubGroupMappingTable.getInstance().deleteMmember(groupUri, memberUri);

            Intent intent = new Intent(EVENT_PUBGROUP_MEMBER_LEAVE);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupUri);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberUri);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbMemberLeft");

            return 0;
        }
    }

    /**
     * Forwards a join request, with the requester's URI and the free-text detail, as
     * EVENT_PUBGROUP_JOIN_INCOMING. Nothing is stored here; PubGroupApi.acceptJoinReq and
     * rejectJoinReq take the broadcast member URI and group id as their arguments.
     */
    @Override
    public int sciGroupCbJoinGrpRequestIncoming(int evntId) {

        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG,
                    "PubGroupApi sciGroupCbJoinGrpRequestIncoming evntId is null");

            return 1;
        } else {

            // 加入请求的群组ID
            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);

            // 加入请求的群组名
            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);

            // 加入请求的用户,memberUri
            String memberUri = SciXBuffer.XBufGetFiledStrX(
                    evntId, 221, 0, null);

            // 描述信息
            String descInfo = SciXBuffer.XBufGetFiledStrX(
                    evntId, 214, 0, null);

            LogApi.i(PUBGROUP_LOG, "groupId:" + groupId
                    + " memberUri:" + memberUri + " groupName:" + groupName + " detailInfo"
                    + descInfo);

            Intent intent = new Intent(EVENT_PUBGROUP_JOIN_INCOMING);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberUri);
            intent.putExtra(PARAM_PUBGROUP_DETAIL_INFO, descInfo);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbJoinGrpRequestIncoming");

            return 0;
        }
    }

    /**
     * Upserts the new member in the mapping table and then broadcasts EVENT_PUBGROUP_MEMBER_ENTER.
     * The status and admin flag are stored but are not in the broadcast, so receivers that need
     * them read the table.
     */
    @Override
    public int sciGroupCbMemberEntered(int evntId) {

        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberEntered evntId is null");

            return 1;
        } else {

            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);

            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);

            String memberUri = SciXBuffer.XBufGetFiledStrX(
                    evntId, 221, 0, null);
            int status = SciXBuffer.XBufGetFiledIntX(
                    evntId, 230, 0, 0);
            boolean isAdmin = SciXBuffer.XBufGetFiledBoolX(
                    evntId, 231, 0, false);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberEntered groupId:"
                    + groupId + " memberUri:" + memberUri + " groupName:" + groupName);

            MemberInfo member = new MemberInfo();
            member.setUri(memberUri);
            member.setStatus(status);
            member.setIsOwner(isAdmin);

            // Checking first lets a repeated enter event for the same member take the update path
            // instead of inserting again.
            if (true == PubGroupMappingTable.getInstance().isMemberExist(groupId, memberUri)) {
                LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberEntered update member");

                PubGroupMappingTable.getInstance().updateMmember(groupId, member);
            } else {
                LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbMemberEntered insert member");

                PubGroupMappingTable.getInstance().insertMmember(groupId, member);
            }

            Intent intent = new Intent(EVENT_PUBGROUP_MEMBER_ENTER);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberUri);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbMemberEntered");

            return 0;
        }
    }

    /**
     * Reports the outcome of a join request as EVENT_PUBGROUP_JOIN_RESULT, with the opinion as an
     * int extra. No table is changed here.
     */
    @Override
    public int sciGroupCbJoinGrpRsp(int evntId) {
        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbJoinGrpRsp evntId is null");

            return 1;
        } else {

            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);

            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);

            int opinion = SciXBuffer.XBufGetFiledIntX(
                    evntId, 217, 0, 0);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbJoinGrpRsp groupName:" + groupName
                    + " groupId:" + groupId + " opinion:" + opinion);

            Intent intent = new Intent(EVENT_PUBGROUP_JOIN_RESULT);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_OPINION, opinion);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbJoinGrpRsp");

            return 0;
        }
    }

    /**
     * Reports an invitee's answer as EVENT_PUBGROUP_INVITE_RESULT. The member URI tells receivers
     * which invitee answered; nothing is stored.
     */
    @Override
    public int sciGroupCbInviteMemberRsp(int evntId) {
        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbInviteMemberRsp evntId is null");

            return 1;
        } else {

            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);

            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);

            String memberUri = SciXBuffer.XBufGetFiledStrX(
                    evntId, 221, 0, null);

            int opinion = SciXBuffer.XBufGetFiledIntX(
                    evntId, 217, 0, 0);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbInviteMemberRsp groupId:"
                    + groupId + " groupName:" + groupName + " memberUri:" + memberUri
                    + " opinion:"
                    + opinion);

            Intent intent = new Intent(EVENT_PUBGROUP_INVITE_RESULT);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_MEMBER_URI, memberUri);
            intent.putExtra(PARAM_PUBGROUP_OPINION, opinion);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbInviteMemberRsp");

            return 0;
        }
    }

    /**
     * Forwards an invitation, including the group owner's URI, as EVENT_PUBGROUP_INVITE_INCOMING.
     * PubGroupApi.acceptInvitation and rejectInvitation each take the broadcast group id.
     */
    @Override
    public int sciGroupCbGrpInvitationIncoming(int evntId) {

        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG,
                    "PubGroupApi sciGroupCbGrpInvitationIncoming evntId is null");

            return 1;
        } else {

            /* 邀请的群组ID */
            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);

            /* 邀请的群组名 */
            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);

            /* 备注信息 */
            String descInfo = SciXBuffer.XBufGetFiledStrX(
                    evntId, 214, 0, null);

            /* 群主的URI */
            String groupOwnerId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 211, 0, null);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbGrpInvitationIncoming groupId:"
                    + groupId
                    + " groupName:" + groupName
                    + " detailInfo:" + descInfo + " groupOwner:" + groupOwnerId);

            Intent intent = new Intent(EVENT_PUBGROUP_INVITE_INCOMING);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);
            intent.putExtra(PARAM_PUBGROUP_DETAIL_INFO, descInfo);
            intent.putExtra(PARAM_PUBGROUP_OWNER_URI, groupOwnerId);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbGrpInvitationIncoming");

            return 0;
        }
    }

    /**
     * Handles a group being dismissed: the group row is deleted, then
     * EVENT_PUBGROUP_GROUP_DISMISSED is sent. Only PubGroupTable is changed in this handler.
     */
    @Override
    public int sciGroupCbGrpDismissed(int evntId) {
        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbGrpDismissed evntId is null");

            return 1;
        } else {

            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);

            String groupName = SciXBuffer.XBufGetFiledStrX(
                    evntId, 206, 0, null);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbGrpDismissed groupId:" + groupId
                    + " groupName" + groupName);

            // The intent is built before the row is deleted but sent only after, so the table
            // change comes before delivery.
            Intent intent = new Intent(EVENT_PUBGROUP_GROUP_DISMISSED);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_GROUP_NAME, groupName);

            /* 删除群组 */
            PubGroupTable.getInstance().deleteGroup(groupId);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbGrpDismissed");

            return 0;
        }
    }

    /**
     * Broadcasts EVENT_PUBGROUP_OWNER_TRANSFERED with the new owner URI and changes no table. In
     * the shown code, the stored administrator is updated only by
     * PubGroupApi.procCommonOperateEvent for command type 9.
     */
    @Override
    public int sciGroupCbOwnerTransfered(int evntId) {

        if (evntId == 0) {
            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbOwnerTransfered evntId is null");

            return 1;
        } else {
            String groupId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 205, 0, null);
            String groupOwnerId = SciXBuffer.XBufGetFiledStrX(
                    evntId, 211, 0, null);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sciGroupCbOwnerTransfered groupId:" + groupId
                    + " ownerUri:" + groupOwnerId);

            Intent intent = new Intent(EVENT_PUBGROUP_OWNER_TRANSFERED);
            intent.putExtra(PARAM_PUBGROUP_GROUP_ID, groupId);
            intent.putExtra(PARAM_PUBGROUP_OWNER_URI, groupOwnerId);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            LogApi.i(PUBGROUP_LOG, "PubGroupApi sent sciGroupCbOwnerTransfered");

            return 0;
        }
    }

    /**
     * Dispatches the response to a request this client sent, choosing a handler by the
     * command-type field. Type 1 goes to procCreatGroupEvent. Types 10, 14, 15 and 16 go to
     * procCommonOperateEvent with the member URI added to the broadcast, and the other listed
     * types go without it. An unlisted type is logged and returns 1 with no broadcast; otherwise
     * the handler's result, 0 for both shown handlers, is returned.
     */
    @Override
    public int sciGroupCbCommonOptRsp(int evntId) {
        if (evntId == 0) {

            LogApi.e(PUBGROUP_LOG, "PubGroupApi sciGroupCbGrpDismissed evntId is null");

            return 1;
        } else {

            LogApi.e(
                    PUBGROUP_LOG,
                    "PubGroupApi sciGroupCbCommonOptRsp groupId:"
                            + SciXBuffer.XBufGetFiledStrX(evntId, 205, 0, null)
                            + " memberUri:"
                            + SciXBuffer.XBufGetFiledStrX(evntId, 221, 0, null));

            // ret starts at 1, so only the default branch leaves it unchanged.
            int ret = 1;

            // procCommonOperateEvent reads this same field again to pick both the table update and
            // the broadcast action.
            int eventType = SciXBuffer.XBufGetFiledIntX(
                    evntId, 101, 0, 0);
            switch (eventType) {

                case 1:
                    ret = PubGroupApi.procCreatGroupEvent(evntId);
                    break;
                case 5:
                case 4:
                case 3:
                case 2:
                case 7:
                case 9:
                case 11:
                case 12:
                case 13:
                case 17:
                    ret = PubGroupApi.procCommonOperateEvent(evntId, false);

                    break;
                case 16:
                case 10:
                case 14:
                case 15:
                    ret = PubGroupApi.procCommonOperateEvent(evntId, true);
                    break;
                default:
                    LogApi.e(PUBGROUP_LOG,
                            "PubGroupApi sciGroupCbGrpDismissed unknow event type!");
                    break;
            }

            return ret;
        }
    }
}
