/*
 * Opens a fixed web address through WebLinkListener's default VIEW action.
 */
package cn.welravia.android.sipipc;

/**
 * 联系我们：官方网站
 */
class ConnectUsUrlListener extends WebLinkListener {
	ConnectUsUrlListener(ConnectUsActivity activity) {
		super(activity, "http://service.example/");
	}
}
