/*
 * Looks up the drawable and string resource ids used to present each share channel (Sina, Tencent,
 * WeChat, SMS, email and Yixin) by fixed resource names through the shared ResourceLookup.
 * Selector methods return drawable ids and title methods return string ids. Each call goes through
 * ResourceLookup.getInstance, so a missing field yields -1 and an R class that did not load raises
 * IllegalArgumentException.
 */
package cn.welravia.android.data189.social.share.support;

import android.content.Context;

public class ShareChannelIds {
	/**
	 * 获取新浪的Drawable的ID
	 * @param context
	 * @return
	 */
	public static int getSelectorSinaId(Context context) {
		// Drawable lookups in this group all use getDrawableId, so they depend on the R$drawable
		// class having loaded in ResourceLookup.
		return ResourceLookup.getInstance(context).getDrawableId("ffsocialsns_selector_btn_sina");
	};
	
	/**
	 * 获取腾讯的Drawable的ID
	 * @param context
	 * @return
	 */
	public static int getSelectorTencentId(Context context) {
		return ResourceLookup.getInstance(context).getDrawableId("ffsocialsns_selector_btn_tencent");
	};
	
	/**
	 * 获取微信的Drawable的ID
	 * @param context
	 * @return
	 */
	public static int getSelectorWechatId(Context context) {
		return ResourceLookup.getInstance(context).getDrawableId("ffsocialsns_selector_btn_wechat");
	};
	/**
	 * 获取短信的Drawable的ID
	 * @param context
	 * @return
	 */
	public static int getSelectorSmsId(Context context) {
		return ResourceLookup.getInstance(context).getDrawableId("ffsocialsns_selector_btn_sms");
	};
	
	/**
	 * 获取邮件的Drawable的ID
	 * @param context
	 * @return
	 */
	public static int getSelectorEmailId(Context context) {
		return ResourceLookup.getInstance(context).getDrawableId("ffsocialsns_selector_btn_email");
	};
	
	/**
	 * 获取易信的Drawable的ID
	 * @param context
	 * @return
	 */
	public static int getSelectorYixinId(Context context) {
		return ResourceLookup.getInstance(context).getDrawableId("ffsocialsns_selector_btn_yixin");
	}
	
	/**
	 * 获取新浪的标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getTitleSinaId(Context context){
		// Title lookups use getStringId and depend only on R$string, so this group can work while
		// the drawable group fails, or the reverse.
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_title_sina");
	};
	
	/**
	 * 获取腾讯的标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getTitleTencentId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_title_tencent");
	};
	
	/**
	 * 获取微信的标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getTitleWechatId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_title_wechat");
	};
	
	/**
	 * 获取短信的标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getTitleSmsId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_title_sms");
	};
	
	/**
	 * 获取邮件的标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getTitleEmailId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_title_email");
	};
	
	/**
	 * 获取易信的标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getTitleYixinId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_title_yixin");
	};
	
	/**********************************************************/
	
	/**
	 * 获取新浪授权标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getAuthTitleSinaId(Context context){
		// Sina and Tencent have separate authorization and share titles, WeChat and Yixin have
		// only share titles, and SMS and email have neither.
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_auth_title_sina");
	};
	
	/**
	 * 获取新浪分享的标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getShareTitleSinaId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_share_title_sina");
	};
	
	/**
	 * 获取腾讯授权标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getAuthTitleTencentId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_auth_title_tencent");
	};
	
	
	/**
	 * 获取腾讯分享的标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getShareTitleTencentId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_share_title_tencent");
	};
	
	/**
	 * 获取微信的分享标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getShareTitleWechatId(Context context){
		// Share titles follow the pattern ffsocialsns_share_title_ plus the channel name; a new
		// channel needs a string resource under that exact name or its lookup returns -1.
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_share_title_wechat");
	};
	
	/**
	 * 获取易信的分享标题的String的ID
	 * @param context
	 * @return
	 */
	public static int getShareTitleYixinId(Context context){
		return ResourceLookup.getInstance(context).getStringId("ffsocialsns_share_title_yixin");
	};
}
