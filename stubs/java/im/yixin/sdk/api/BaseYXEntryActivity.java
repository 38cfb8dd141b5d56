// Stand-in for the Yixin open SDK: the entry activity the Yixin app starts with a result.
package im.yixin.sdk.api;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIYXAPI().handleIntent(getIntent(), this);
	}

	public abstract void onReq(BaseReq req);

	public abstract void onResp(BaseResp resp);

	protected abstract IYXAPI getIYXAPI();
}
