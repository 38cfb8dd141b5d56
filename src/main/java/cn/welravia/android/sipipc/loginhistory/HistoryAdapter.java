/*
 * Feeds the login-history account names into a list view and turns row taps into handler messages.
 * Tapping a name posts what=1 with "selIndex", and tapping the delete icon posts what=2 through
 * DeleteClickListener. The list is the owner's own object, so the owner's edits show after
 * notifyDataSetChanged.
 */
package cn.welravia.android.sipipc.loginhistory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private List<String> accounts = new ArrayList<String>(); 
	private Activity activity = null;
	Handler handler;

	public HistoryAdapter(Activity a, Handler ahandler, List<String> aaccounts) {
		activity = a;
		handler = ahandler;
		accounts = aaccounts;
	}

	@Override
	public int getCount() {

		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is given to reuse, and its child views are cached in a
		// ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.loginhistory_item, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.deleteImage = (ImageView)convertView.
					findViewById(R.id.delImage);
			      
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(accounts.get(position));
		if (accounts.get(position).equals(""))
			holder.text.setText("");

		// The guest entry and the blank padding row get no delete icon; both branches set
		// visibility because a recycled row may carry the other state.
		if (accounts.get(position).equals("访客登录") || (accounts.get(position).equals("")))
		{
			holder.deleteImage.setVisibility(View.GONE);
		}
		else
			holder.deleteImage.setVisibility(View.VISIBLE);
		
		holder.text.setOnClickListener(
				new OnClickListener() {
					private int position;  
					// setPosition stores the index in the anonymous listener and returns it, so
					// each tap sends the index the row had when bound.
					public OnClickListener setPosition(int pos){  
			            this.position = pos;  
			            return this;  
					}
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						// 通过bundle把东西传给handler
						Bundle bundle = new Bundle();
						bundle.putInt("selIndex", position);
						msg.setData(bundle);
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}.setPosition(position)
				);

		// Both listeners are replaced on every bind, so a recycled row sends its current index.
		holder.deleteImage.setOnClickListener(new DeleteClickListener(this, position));
		
		return convertView;
	}

}
