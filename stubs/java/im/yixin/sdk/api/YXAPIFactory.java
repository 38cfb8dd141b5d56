// Stand-in for the Yixin open SDK: the API factory.
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {
	public static IYXAPI createYXAPI(Context context, String appId) {
		// This stub ignores appId, unlike the SDK.
		return new IYXAPI(context);
	}
}
