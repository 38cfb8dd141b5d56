/*
 * Opens a fixed web address through WebLinkListener's default VIEW action.
 */
package cn.welravia.android.sipipc;

/**
 * 关于页：使用指南网页
 */
class TyGuideListener extends WebLinkListener {
	TyGuideListener(AboutActivity activity) {
		super(activity, "http://service.example/guide");
	}
}
