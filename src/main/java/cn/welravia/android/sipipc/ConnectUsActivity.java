/*
 * Contact page with three buttons, each wired in onCreate to its own listener object that receives
 * this activity.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.welravia.android.sipipc.common.MyActivity;

public class ConnectUsActivity extends MyActivity {

	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_connectus);
		context =this;


		((Button)(findViewById(R.id.about_phone))).setOnClickListener(phoneListener);
		((Button)(findViewById(R.id.about_weibo))).setOnClickListener(weiboListener);
		((Button)(findViewById(R.id.ty_url))).setOnClickListener(tyUrlListener);
	}

	
	/**
	 * Field initializers run before onCreate, so these listeners already exist when onCreate wires
	 * the buttons, even though they are declared below it.
	 */
	private View.OnClickListener phoneListener = new ConnectUsPhoneListener(this);
	
	private View.OnClickListener tyUrlListener = new ConnectUsUrlListener(this);

	private View.OnClickListener weiboListener = new ConnectUsWeiboListener(this);


}
