/*
 * Opens a fixed web address through WebLinkListener's default VIEW action.
 */
package cn.welravia.android.sipipc;

/**
 * 关于页：到京东商城查看
 */
class JingdongLookListener extends WebLinkListener {
	JingdongLookListener(AboutActivity activity) {
		super(activity, "http://shop.example/jingdong");
	}
}
