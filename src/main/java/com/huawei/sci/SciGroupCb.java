/*
 * Receives group events through static entry points and relays each one to a single application
 * listener. setGroupCallBack stores a GroupCallBack in a package-visible static field. Each
 * groupCb method checks that field, logs under the SCI_GROUP tag, forwards the int handle
 * unchanged to the matching listener method and returns its result. When no listener is set, it
 * logs an error and returns 1. The constants name notification parameters in three ranges, each
 * followed by a BUTT end marker: base results 100 to 105, group fields 201 to 217 and member
 * fields 219 to 232.
 */
package com.huawei.sci;

public class SciGroupCb
{
    ///////////////////////////////////////////////////通用参数ID////////////////////////////////
    public static final int EN_CGS_NTY_PARA_MAX = 100;

    /**
     * 100 * 2 = 200, the base from which every member parameter id below is offset.
     */
    public static final int EN_CGS_BASE_NTY_PARA_MAX = (EN_CGS_NTY_PARA_MAX * 2);



    /*群成员操作结果回调参数*/
    public static final int EN_GROUP_BASE_NTY_PARA_COOKIE = 100;
    /* 结果码 cCgsParaBool */
    public static final int EN_GROUP_BASE_NTY_PARA_RESULT = 102;
    /* 错误码 cCgsParaInt32*/
    public static final int EN_GROUP_BASE_NTY_PARA_RSTCODE = 103;
    /* 子命令类型 cCgsParaInt32*/
    public static final int EN_GROUP_BASE_NTY_PARA_SUBCMD_TYPE = 104;
    /* 修改群信息时需要回调的状态字段 cCgsParaInt32*/
    public static final int EN_GROUP_BASE_NTY_PARA_GRP_STATE = 105;
    /* 命令id cCgsParaInt32*/
    public static final int EN_GROUP_BASE_NTY_PARA_CMDID = 101;
    
    // 群回调参数
    /* 群个数 cCgsParaInt32 */
    public static final int EN_GROUP_NTY_PARA_GROUP_NUM = 201;
    /* 群URL cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_GROUP_URL = 202;
    /* 群etag cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_GROUP_ETAG = 203;
    /* 群id cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_GROUP_ID = 204;
    /* 群uri cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_GROUP_URI = 205;
    /* 群name cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_DISPLAY_NAME = 206;
    /* 群创建时间 cCgsParaInt32*/
    public static final int EN_GROUP_NTY_PARA_CREATE_TIME = 207;
    /* 群公司id cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_COMPANY_ID = 208;
    /* 群描述 cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_DESCRIPTION = 209;
    /* 群公告 cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_BULLETIN = 210;
    /* 群主 cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_OWNER = 211;
    /* 群创建者 cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_CREATOR = 212;
    /* 群是否需要审核 cCgsParaInt32*/
    public static final int EN_GROUP_NTY_PARA_NEED_PERMIT = 213;
    /* 群成员详细folder cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_DETAIL_INFO = 214;
    // 群成员参数
    /* 群成员uri cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_USER_URI = 215;
    /* 群成员name cCgsParaString*/
    public static final int EN_GROUP_NTY_PARA_USER_NAME = 216;
    /* 群成员用户权限 cCgsParaInt32*/
    public static final int EN_GROUP_NTY_PARA_USER_OPTION = 217;
    /**
     * End marker one past the last group parameter, 217. The member ids that follow start at 200 +
     * 19 = 219, so the group and member ranges never overlap.
     */
    public static final int EN_GROUP_NTY_PARA_BUTT = 218;
    /* 群成员个数 cCgsParaInt32*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_NUM =  (EN_CGS_BASE_NTY_PARA_MAX + 19);
    /* 群成员名字 cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_NAME = (EN_CGS_BASE_NTY_PARA_MAX + 20);
    /* 群成员uri cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_URI  = (EN_CGS_BASE_NTY_PARA_MAX + 21);
    /* 群成员native名字 cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_NATIVE_NAME = (EN_CGS_BASE_NTY_PARA_MAX + 22);
    /* 群成员昵称 cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_NICK_NAME = (EN_CGS_BASE_NTY_PARA_MAX + 23);
    /* 群成员显示名称 cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_DISPLAY_NAME = (EN_CGS_BASE_NTY_PARA_MAX + 24);
    /* 群成员账户 cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_ACCOUNT = (EN_CGS_BASE_NTY_PARA_MAX + 25);
    /* 群成员serviceNumber cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_SERVICE_NUMBER = (EN_CGS_BASE_NTY_PARA_MAX + 26);
    /* 群成员workid cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_WORK_ID = (EN_CGS_BASE_NTY_PARA_MAX + 27);
    /* 群成员性别 cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_GENDER  = (EN_CGS_BASE_NTY_PARA_MAX + 28);
    /* 群成员个性签名 cCgsParaString*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_SINGATURE = (EN_CGS_BASE_NTY_PARA_MAX + 29);
    /* 群成员status cCgsParaInt32*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_STATUS = (EN_CGS_BASE_NTY_PARA_MAX + 30);
    /* 群成员是否是群主 cCgsParaInt32*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_ISOWNER = (EN_CGS_BASE_NTY_PARA_MAX + 31);
    /* 群成员state cCgsParaInt32*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_STATE = (EN_CGS_BASE_NTY_PARA_MAX + 32);
    
    /**
     * End marker for member parameters: 200 + 33 = 233, one past EN_GROUP_MEMBER_NTY_PARA_STATE at
     * 232.
     */
    public static final int EN_GROUP_MEMBER_NTY_PARA_BUTT = (EN_CGS_BASE_NTY_PARA_MAX + 33);
    
    
    /**
     * Log tag shared by all thirteen dispatchers. Each dispatcher logs the same text at debug
     * level when a listener exists and at error level when none is registered.
     */
    private static String SCI_GROUP_LOG = "SCI_GROUP";
    
    /**
     * The one registered listener. Within this class only setGroupCallBack writes it, so a later
     * registration replaces the earlier one.
     */
    static GroupCallBack groupCallBack;
    
    /**
     * Thirteen event methods, one per dispatcher below. Each receives the handle exactly as the
     * dispatcher got it, and its int return value becomes that dispatcher's result.
     */
    public interface GroupCallBack {
    	public int sciGroupCbCommonOptRsp(int handle);
    	public int sciGroupCbSearchGrpRsp(int handle);
    	public int sciGroupCbGrpInvitationIncoming(int handle);
    	public int sciGroupCbInviteMemberRsp(int handle);
    	public int sciGroupCbJoinGrpRequestIncoming(int handle);
    	public int sciGroupCbJoinGrpRsp(int handle);
    	public int sciGroupCbQueryGrpRsp(int handle);
    	public int sciGroupCbMemberStateChanged(int handle);
    	public int sciGroupCbMemberEntered(int handle);
    	public int sciGroupCbMemberLeft(int handle);
    	public int sciGroupCbSelfDeleted(int handle);
    	public int sciGroupCbGrpDismissed(int handle);
    	public int sciGroupCbOwnerTransfered(int handle);
    }
    
    /**
     * Passing null unregisters the listener; after that every dispatcher returns 1 and forwards
     * nothing.
     */
    public static void setGroupCallBack(GroupCallBack gCb) {
    	groupCallBack = gCb;
    }
    
    /**
     * Template for all dispatchers. With a listener set, log at debug level and return the
     * listener's value. Without one, log at error level and return 1 without using the handle.
     */
    public static int groupCbCommonOptRsp(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbCommonOptRsp");
    		return groupCallBack.sciGroupCbCommonOptRsp(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbCommonOptRsp");
    		return 1;
    	}
    }
    
    public static int groupCbSearchGrpRsp(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbSearchGrpRsp");
    		return groupCallBack.sciGroupCbSearchGrpRsp(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbSearchGrpRsp");
    		return 1;
    	}
	
    }
    
    /**
     * Forwards an incoming group invitation event to sciGroupCbGrpInvitationIncoming, with the
     * same fallback of 1.
     */
    public static int groupCbGrpInvitationIncoming(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbGrpInvitationIncoming");
    		return groupCallBack.sciGroupCbGrpInvitationIncoming(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbGrpInvitationIncoming");
    		return 1;
    	}
    }
    
    /**
     * The dispatcher name contains Grp but the listener method does not: this forwards to
     * sciGroupCbInviteMemberRsp.
     */
    public static int groupCbGrpInviteMemberRsp(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbGrpInviteMemberRsp");
    		return groupCallBack.sciGroupCbInviteMemberRsp(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbGrpInviteMemberRsp");
    		return 1;
    	}
    }
    
    /**
     * Forwards an incoming join request to the listener. As with every dispatcher, the handle is
     * never read on the Java side.
     */
    public static int groupCbJoinGrpRequestIncoming(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbJoinGrpRequestIncoming");
    		return groupCallBack.sciGroupCbJoinGrpRequestIncoming(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbJoinGrpRequestIncoming");
    		return 1;
    	}
    }
    
    /**
     * Logs the text groupCbJoinGroupRsp rather than the method's own name, so search logs for that
     * spelling when tracing join responses.
     */
    public static int groupCbJoinGrpRsp(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbJoinGroupRsp");
    		return groupCallBack.sciGroupCbJoinGrpRsp(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbJoinGroupRsp");
    		return 1;
    	}
    }
    
    public static int groupCbQueryGrpRsp(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbQueryGrpRsp");
    		return groupCallBack.sciGroupCbQueryGrpRsp(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbQueryGrpRsp");
    		return 1;
    	}
    }
    
    public static int groupCbMemberStateChanged(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbMemberStateChanged");
    		return groupCallBack.sciGroupCbMemberStateChanged(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbMemberStateChanged");
    		return 1;
    	}
    }
    
    public static int groupCbMemberEntered(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbMemberEntered");
    		return groupCallBack.sciGroupCbMemberEntered(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbMemberEntered");
    		return 1;
    	}
    }
    
    public static int groupCbMemberLeft(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbMemberLeft");
    		return groupCallBack.sciGroupCbMemberLeft(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbMemberLeft");
    		return 1;
    	}
    }
    
    public static int groupCbSelfDeleted(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbSelfDeleted");
    		return groupCallBack.sciGroupCbSelfDeleted(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbSelfDeleted");
    		return 1;
    	}
    }
    
    /**
     * Forwards the dismissal event to sciGroupCbGrpDismissed, or returns 1 when no listener is
     * registered.
     */
    public static int groupCbGrpDismissed(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbGrpDismissed");
    		return groupCallBack.sciGroupCbGrpDismissed(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbGrpDismissed");
    		return 1;
    	}
    }
    
    /**
     * Last of the thirteen dispatchers, and follows the same pattern, including the return of 1
     * when no listener is registered.
     */
    public static int groupCbOwnerTransfered(int handle)
    {
    	if (groupCallBack != null) {
    		SciLog.d(SCI_GROUP_LOG, "groupCbOwnerTransfered");
    		return groupCallBack.sciGroupCbOwnerTransfered(handle);
    	} else {
    		SciLog.e(SCI_GROUP_LOG, "groupCbOwnerTransfered");
    		return 1;
    	}
    }
}
