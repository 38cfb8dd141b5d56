/*
 * Opens a fixed web address through WebLinkListener's default VIEW action.
 */
package cn.welravia.android.sipipc;

/**
 * 关于页：到苏宁易购查看
 */
class SuningLookListener extends WebLinkListener {
	SuningLookListener(AboutActivity activity) {
		super(activity, "http://shop.example/suning");
	}
}
