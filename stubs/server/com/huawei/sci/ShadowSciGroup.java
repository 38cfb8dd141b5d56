package com.huawei.sci;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native half of the engine's public-group module under Robolectric (set for all
 * runs in robolectric.properties). Each request is answered through SciGroupCb with a buffer built
 * from the request and result 0: creating a group gives it a number, URI and URL, reports its info
 * (state add) and then the create result; accepting an invitation and dismissing report their
 * command's result for the group named in the request.
 */
@Implements(SciGroup.class)
public class ShadowSciGroup {
    private static int groups;

    @Implementation
    protected static int initial() {
        return 0;
    }

    @Implementation
    protected static int createGroup(String name, String description, String bulletin, int permit, long cookie) {
        int n = ++groups;
        String url = "http://pubgroup.invalid/groups/" + n;
        int info = SciXBuffer.XBufCreate("queryGrpRsp");
        SciXBuffer.XBufAddLong(info, SciGroupCb.EN_GROUP_BASE_NTY_PARA_RSTCODE, 0);
        SciXBuffer.XBufAddInt(info, SciGroupCb.EN_GROUP_BASE_NTY_PARA_GRP_STATE, SciGroup.EN_GROUP_STATE_ADD);
        SciXBuffer.XBufAddStr(info, SciGroupCb.EN_GROUP_NTY_PARA_GROUP_URI, "sip:pubgroup" + n + "@rcs");
        SciXBuffer.XBufAddStr(info, SciGroupCb.EN_GROUP_NTY_PARA_GROUP_ID, String.valueOf(n));
        SciXBuffer.XBufAddStr(info, SciGroupCb.EN_GROUP_NTY_PARA_GROUP_URL, url);
        SciXBuffer.XBufAddStr(info, SciGroupCb.EN_GROUP_NTY_PARA_DISPLAY_NAME, name);
        SciXBuffer.XBufAddStr(info, SciGroupCb.EN_GROUP_NTY_PARA_DESCRIPTION, description);
        SciXBuffer.XBufAddStr(info, SciGroupCb.EN_GROUP_NTY_PARA_BULLETIN, bulletin);
        SciXBuffer.XBufAddInt(info, SciGroupCb.EN_GROUP_NTY_PARA_NEED_PERMIT, permit);
        SciGroupCb.groupCbQueryGrpRsp(info);
        SciXBuffer.XBufDelete(info);

        int rsp = commonRsp(SciGroup.EN_GROUP_CMD_CREATE_GROUP, cookie);
        SciXBuffer.XBufAddStr(rsp, SciGroupCb.EN_GROUP_NTY_PARA_GROUP_URL, url);
        return answer(rsp);
    }

    @Implementation
    protected static int acceptAdminInvite(String groupUri, String sourceUri, long cookie) {
        int rsp = commonRsp(SciGroup.EN_GROUP_CMD_ACCEPT_INVITATION, cookie);
        SciXBuffer.XBufAddStr(rsp, SciGroupCb.EN_GROUP_NTY_PARA_GROUP_URI, sourceUri);
        return answer(rsp);
    }

    /** memleStatu carries the request's buffer, holding the group URI under tag 1. */
    @Implementation
    protected static int dismissGrp(String groupUri, int memleStatu, long cookie) {
        int rsp = commonRsp(SciGroup.EN_GROUP_CMD_DISMISS_GROUP, cookie);
        SciXBuffer.XBufAddStr(rsp, SciGroupCb.EN_GROUP_NTY_PARA_GROUP_URI, SciXBuffer.XBufGetFiledStrX(memleStatu, 1, 0, null));
        SciXBuffer.XBufDelete(memleStatu);
        return answer(rsp);
    }

    private static int commonRsp(int command, long cookie) {
        int rsp = SciXBuffer.XBufCreate("commonOptRsp");
        SciXBuffer.XBufAddLong(rsp, SciGroupCb.EN_GROUP_BASE_NTY_PARA_COOKIE, cookie);
        SciXBuffer.XBufAddInt(rsp, SciGroupCb.EN_GROUP_BASE_NTY_PARA_CMDID, command);
        SciXBuffer.XBufAddLong(rsp, SciGroupCb.EN_GROUP_BASE_NTY_PARA_RSTCODE, 0);
        return rsp;
    }

    private static int answer(int rsp) {
        SciGroupCb.groupCbCommonOptRsp(rsp);
        SciXBuffer.XBufDelete(rsp);
        return 0;
    }
}
