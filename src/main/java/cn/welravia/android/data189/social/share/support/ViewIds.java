package cn.welravia.android.data189.social.share.support;

import android.content.Context;

/**
 * Every getter resolves an R.id field by name at run time. Renaming a view id in XML must be
 * mirrored in these strings; a wrong name yields -1 rather than a build error.
 */
public class ViewIds {
	/**
	 * 获取加载框的id
	 * @param context
	 * @return
	 */
	public static int getProgressBarId(Context context) {
		// The first lookup anywhere fixes the package whose R classes are used. Contexts passed
		// later do not change it.
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_pb_loading");
	};
	
	/**
	 * 获取webview的id
	 * @param context
	 * @return
	 */
	public static int getWebViewAuthId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_wv_auth");
	};
	
	/**
	 * 获取分享编辑的EditText
	 * @param context
	 * @return
	 */
	public static int getPublishEditTextId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_et_share_publish");
	};
	
	/**
	 * 获取分享编辑添加图片的ImageView
	 * @param context
	 * @return
	 */
	public static int getAddImageViewId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_iv_add_img");
	};

	/**
	 * 获取分享编辑剩余长度的TextView
	 * @param context
	 * @return
	 */
	public static int getRemainderLengthTextViewId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_tv_remainder_length");
	};
	
	/**
	 * 获取用户信息的RelativeLayout
	 * @param context
	 * @return
	 */
	public static int getUserInfoLayoutId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_rl_user_info");
	};
	
	/**
	 * 获取用户头像的ImageView
	 * @param context
	 * @return
	 */
	public static int getUserHeadImageId(Context context) {
		// This name and the next use camelCase, unlike the others, and must match the XML exactly.
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_userHeadImg");
	};
	
	/**
	 * 获取用户名的TextView
	 * @param context
	 * @return
	 */
	public static int getUserNameId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_userName");
	};
	
	/**
	 * 获取解除绑定的按钮ID
	 * @param context
	 * @return
	 */
	public static int getUnbindButtonId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_btn_unbind");
	}
	
	/**
	 * 获取选择框的GridView
	 * @param context
	 * @return
	 */
	public static int getShareSelectionGridViewId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_gv_share_selection");
	};
	
	/**
	 * 获取选择框的取消按钮
	 * @param context
	 * @return
	 */
	public static int getCancelButtonId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_btn_cancel");
	};
	
	/**
	 * 获取选择框的Adapter
	 * @param context
	 * @return
	 */
	public static int getShareSelectionAdapterViewId(Context context) {
		// Looked up in R.id, so this name must exist as a view id.
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_as_share_selection");
	};
	
	/**
	 * 获取选择框的layout
	 * @param context
	 * @return
	 */
	public static int getShareSelectionLayoutId(Context context) {
		// This is a view id inside a layout, not the layout resource itself; that one comes from
		// ActivityIds.getShareSelectionActivityId.
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_layout_share_selection");
	};
	
	/**
	 * 获取分享授权TitleBar左侧按钮的ID
	 * @param context
	 * @return
	 */
	public static int getLeftButtonId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_btn_left");
	}
	
	/**
	 * 获取分享授权TitleBar右侧按钮的ID
	 * @param context
	 * @return
	 */
	public static int getRightButtonId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_btn_right");
	}
	
	/**
	 * 获取分享授权TitleBar中间TextView对象的ID
	 * @param context
	 * @return
	 */
	public static int getTitleTextViewId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_tv_title");
	}
	
	/**
	 *  获取选择框ImageView对象的ID
	 * @param context
	 * @return
	 */
	public static int getShareSelectionImageViewId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_iv_share_selection");
	}
	
	/**
	 *  获取选择框TextView对象的ID
	 * @param context
	 * @return
	 */
	public static int getShareNameTextViewId(Context context) {
		return ResourceLookup.getInstance(context).getViewId("ffsocialsns_tv_share_name");
	}
}
