/*
 * Builds the About screen. It shows the app version name with a suffix added and gives each of six
 * NewItem rows its own click listener. The listeners are fields created together with the
 * activity, and each holds this activity, so they exist before onCreate wires them to the rows.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.widget.NewItem;

public class AboutActivity extends MyActivity {
	private TextView versionText;
	private View.OnClickListener taobaoListener = new TaobaoLookListener(this);
	private View.OnClickListener jingdongListener = new JingdongLookListener(this);
	private View.OnClickListener suningListener = new SuningLookListener(this);
	private View.OnClickListener tyGuideListener = new TyGuideListener(this);
	private View.OnClickListener contactUsListener = new AboutConnectClickListener(
			this);
	private View.OnClickListener serviceListener = new AboutHelpClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; Android throws if a window feature is requested
		// after the content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		versionText = (TextView) findViewById(R.id.tvSoftwareVersion);
		// The version text is the version name returned by Toolkits with a fixed suffix appended.
		String version = Toolkits.getCurAppVerName(this) + "版";
		versionText.setText(version);

		((NewItem) findViewById(R.id.taobao_look))
				.setBodyClickListener(taobaoListener);
		((NewItem) findViewById(R.id.jingdong_look))
				.setBodyClickListener(jingdongListener);
		((NewItem) findViewById(R.id.suning_look))
				.setBodyClickListener(suningListener);
		((NewItem) findViewById(R.id.ty_guide))
				.setBodyClickListener(tyGuideListener);
		((NewItem) findViewById(R.id.contact_us))
				.setBodyClickListener(contactUsListener);
		((NewItem) findViewById(R.id.service_item))
				.setBodyClickListener(serviceListener);
	}

}
