/*
 * A click handler that opens the cached MyApplication.TAOBAOURL in a viewing app, fetching the URL
 * first when the cache is null or empty. The fetch runs LoadListByFilterTask with filter "3" and
 * this object as the callback. onSuccess takes the password field of the first LoginCredential as
 * the URL, stores it in the static cache and opens it. Later clicks in the same process then skip
 * the fetch.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.welravia.android.sipipc.async.LoadListByFilterTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.LoginCredential;

import java.util.List;

/**
 * Opens the Taobao shop page (MyApplication.TAOBAOURL) from screens without loadTaobaoUrl, as
 * TaobaoClickListener does for GuestMainActivity. When the URL is not cached yet it is fetched
 * first (dynamic URL filter "3", as in GuestMainActivity) and opened on success.
 */
class TaobaoClickListener2 implements View.OnClickListener,
		LoadListByFilterTask.LoadListByFilterCallback {
	final MyActivity activity;

	TaobaoClickListener2(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null or empty cache starts a fetch; the click is completed from onSuccess, not here.
		if (MyApplication.TAOBAOURL == null || "".equals(MyApplication.TAOBAOURL)) {
			LoadListByFilterTask task = new LoadListByFilterTask(activity, this, true);
			task.setFilter("3");
			task.execute();
			return;
		}
		openUrl();
	}

	@Override
	public void onSuccess(List<LoginCredential> list) {
		// An empty list is treated like a failed fetch and leaves the cache unchanged.
		if (list.isEmpty()) {
			onFailure();
			return;
		}
		// The URL comes from getPassword of the first entry; any further entries are ignored.
		MyApplication.TAOBAOURL = list.get(0).getPassword();
		openUrl();
	}

	@Override
	public void onFailure() {
		activity.showToast("获取链接失败！");
	}

	private void openUrl() {
		String url = MyApplication.TAOBAOURL;
		Log.d("taobao url", url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
