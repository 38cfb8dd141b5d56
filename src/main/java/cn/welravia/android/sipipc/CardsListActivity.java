/*
 * Card list screen. It hides the empty view, then runs LoadPublicIpcListTask with
 * CardsListCallback to fetch entries. showCards shortens two fields of each entry and binds the
 * list to a CardListAdapter. The back and charge buttons share one click listener.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.welravia.android.sipipc.adapter.CardListAdapter;
import cn.welravia.android.sipipc.async.LoadPublicIpcListTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.model.SipAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class CardsListActivity extends MyActivity {
	Context context;

	private Button backButton;
	private Button chargeButton;

	private ListView cardsList;
	LinearLayout emptyView;

	View.OnClickListener clickListener = new CardsListClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_cards_message);

		context = this;

		backButton = (Button) findViewById(R.id.btBack);
		chargeButton = (Button) findViewById(R.id.btcharge);

		cardsList = (ListView) findViewById(R.id.list_cards);
		emptyView = (LinearLayout) findViewById(R.id.ll_no_message);

		backButton.setOnClickListener(clickListener);
		chargeButton.setOnClickListener(clickListener);
		// The empty view starts hidden while the load is still running.
		emptyView.setVisibility(View.GONE);
		new LoadPublicIpcListTask(context, new CardsListCallback(this),true).execute(new String[0]);

	}

	// Trims both fields of each entry to at most their first 10 characters before display
	protected void showCards(List<SipAccountInfo> list) {
		// Edits the given entries in place; al holds the same objects. Shorter values stay whole.
		List<SipAccountInfo> al = new ArrayList<SipAccountInfo>();
		for(SipAccountInfo sp : list){
			// Math.min keeps the end index within the string, so substring never throws for short
			// values; a 4-character port gives end 4 and is kept whole.
			sp.setPort(sp.getPort().substring(0, Math.min(10, sp.getPort().length())));
			sp.setAddress(sp.getAddress().substring(0, Math.min(10, sp.getAddress().length())));
			al.add(sp);
		}
		// A new adapter replaces any earlier one each time showCards runs.
		CardListAdapter cardListAdapter = new CardListAdapter(context,al);
		cardsList.setAdapter(cardListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
