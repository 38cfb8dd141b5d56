/*
 * Opens the dialer with a fixed number filled in, using ACTION_DIAL so that the user still places
 * the call.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;

/**
 * 联系我们：拨打客服电话（打开拨号界面，不直接呼出）
 */
class ConnectUsPhoneListener extends WebLinkListener {
	ConnectUsPhoneListener(ConnectUsActivity activity) {
		super(activity, Intent.ACTION_DIAL, "tel:0123456789");
	}
}
