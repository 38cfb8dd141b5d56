/*
 * Opens a fixed web address through WebLinkListener's default VIEW action.
 */
package cn.welravia.android.sipipc;

/**
 * 联系我们：官方微博
 */
class ConnectUsWeiboListener extends WebLinkListener {
	ConnectUsWeiboListener(ConnectUsActivity activity) {
		super(activity, "http://weibo.example/");
	}
}
