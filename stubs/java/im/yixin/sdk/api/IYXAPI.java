// Stand-in for the Yixin open SDK: the API. The Yixin app counts as installed when the package
// manager knows it; sent requests are kept in sent, and a result reaches the entry activity
// through the errcode extra of the intent the app starts it with.
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class IYXAPI {
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();
	private final Context context;

	IYXAPI(Context context) {
		this.context = context;
	}

	public boolean isYXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("im.yixin", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean registerApp() {
		return true;
	}

	public boolean sendRequest(BaseReq req) {
		// The SDK hands the request to the Yixin app, but this stub only records it.
		sent.add(req);
		return true;
	}

	boolean handleIntent(Intent intent, BaseYXEntryActivity handler) {
		if (intent == null || !intent.hasExtra("_yxapi_baseresp_errcode")) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.a = intent.getIntExtra("_yxapi_baseresp_errcode", 0);
		handler.onResp(resp);
		return true;
	}
}
