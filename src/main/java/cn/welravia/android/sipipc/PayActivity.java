/*
 * One-row purchase screen: tapping rl_gotaobao_button opens the address in MyApplication.TAOBAOURL
 * through an ACTION_VIEW intent, and the system chooses the app that handles it.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;

/**
 * 购买页面.
 */
public class PayActivity extends MyActivity implements View.OnClickListener {
	// 控件.
	private RelativeLayout taobaoButton;

	// 获取的变量.
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay);

		// 获取各控件.
		taobaoButton = (RelativeLayout) findViewById(R.id.rl_gotaobao_button);

		// 设置监听器.
		taobaoButton.setOnClickListener(this);

		// Assigned after the listener is registered, which still works because clicks are only
		// delivered after onCreate returns.
		context = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_gotaobao_button:
			// 直接转到淘宝.
			String actTaobaoURL = MyApplication.TAOBAOURL;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Uri.parse does not validate its input; if no installed app handles the URI,
			// startActivity throws ActivityNotFoundException.
			Uri u = Uri.parse(actTaobaoURL);
			intent.setData(u);
			context.startActivity(intent);
			break;

		default:
			break;
		}

	}

}
