/*
 * Maps each share screen (authorization, editing, channel selection and one selection list item)
 * to its layout resource id. Each method passes a fixed layout name to the shared ResourceLookup
 * instance, and a name that is not a field of the layout class yields -1.
 */
package cn.welravia.android.data189.social.share.support;

import android.content.Context;

public class ActivityIds {

	/**
	 * 获取分享授权界面的布局
	 */
	public static int getShareAuthActivityId(Context context) {
		return ResourceLookup.getInstance(context).getLayoutId("ffsocialsns_act_share_auth");
	}
	
	/**
	 * 获取分享编辑界面的布局
	 */
	public static int getShareEditActivityId(Context context) {
		return ResourceLookup.getInstance(context).getLayoutId("ffsocialsns_act_share_edit");
	}
	
	/**
	 * 获取分享选择界面的布局
	 */
	public static int getShareSelectionActivityId(Context context) {
		return ResourceLookup.getInstance(context).getLayoutId("ffsocialsns_act_share_selection");
	}
	
	/**
	 * 获取分享选择界面Item的布局
	 */
	public static int getShareSelectionItemLayoutId(Context context) {
		return ResourceLookup.getInstance(context).getLayoutId("ffsocialsns_adapter_share_selection");
	}
}
