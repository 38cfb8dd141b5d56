/*
 * Lists cameras from the static SetPublicIpcActivity.publicIpcs list, showing each one's name,
 * public status and an on/off switch, with rows reusing a PublicIpcViewHolder stored in the view
 * tag. Tapping a row opens SetPublicIpcDetailActivity through PublicIpcItemClickListener. Tapping
 * the switch goes through PublicIpcSwitchClickListener to toggleSwitch, which flips the entry's
 * pub flag between "1" and "0" and, when turning it on, also opens the detail screen.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.SetPublicIpcActivity;
import cn.welravia.android.sipipc.SetPublicIpcDetailActivity;
import cn.welravia.android.sipipc.model.IpcInfo;

public class PublicIpcAdapter extends BaseAdapter {

	Context context = null;

	private int listType;

	public PublicIpcAdapter(Context context, int listType) {
		this.context = context;
		this.listType = listType;
	}

	@Override
	public int getCount() {
		// Reads the shared static list on every call, so it must be non-null while the list view
		// is shown.
		return SetPublicIpcActivity.publicIpcs.size();
	}

	@Override
	public Object getItem(int position) {
		return SetPublicIpcActivity.publicIpcs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		PublicIpcViewHolder holder = null;
		if (convertView == null) {
			holder = new PublicIpcViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_set_publicipc_list, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.mainpage_main_info);
			holder.name = (TextView) convertView.findViewById(R.id.tv_ipc_name);
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_ipc_ispublic);
			holder.switchIcon = (ImageView) convertView
					.findViewById(R.id.iv_switch);
			convertView.setTag(holder);
		} else {
			holder = (PublicIpcViewHolder) convertView.getTag();
		}

		final IpcInfo device = SetPublicIpcActivity.publicIpcs.get(position);

		holder.name.setText(device.getName());

		// Only the string "1" counts as public; any other value shows as closed, and a null pub
		// value would throw on equals.
		if (device.getPub().equals("1")) {
			bindState(holder, true, device);
		} else {
			bindState(holder, false, device);
		}

		// New listeners are created on every bind so a recycled row acts on its current position
		// and device.
		holder.layout.setOnClickListener(new PublicIpcItemClickListener(this,
				device, position));

		holder.switchIcon.setOnClickListener(new PublicIpcSwitchClickListener(
				this, holder, position, device));

		return convertView;

	}

	/**
	 * Only redraws the status text and switch image; the pub flag itself is changed separately by
	 * toggleSwitch.
	 */
	private void bindState(PublicIpcViewHolder holder, Boolean isPublic, IpcInfo device) {
		if (isPublic) {
			String pubDate = device.getPubDate();
			String pubVisitNum = device.getPubViewCount();
			// If either the date or the visit count is null or empty, the plain open label is
			// shown; for example, a set date with an empty count still shows just the open label.
			if(pubDate==null || pubDate.equals("") || pubVisitNum==null || pubVisitNum.equals("")){
				holder.status.setText("开放");
			}else{
				holder.status.setText("开放于"+pubDate+", 共有"+pubVisitNum+"次访问");
			}
			holder.switchIcon.setImageResource(R.drawable.switch_on);
		} else {
			holder.status.setText("未开放");
			holder.switchIcon.setImageResource(R.drawable.switch_off);			
		}
	}

	class PublicIpcViewHolder {
		RelativeLayout layout;
		ImageView switchIcon;
		TextView name;
		TextView status;
	}

	/**
	 * Decides from the list entry at position rather than from the device argument, redraws with
	 * the opposite state, then stores the new flag; turning on also launches the detail screen
	 * with the same extras as a row tap, so position and device must refer to the same entry.
	 */
	void toggleSwitch(PublicIpcViewHolder holder, int position, IpcInfo device) {
		if (SetPublicIpcActivity.publicIpcs.get(position).getPub().equals("1")) {
			bindState(holder, false, device);
			SetPublicIpcActivity.publicIpcs.get(position).setPub("0");
		} else {
			bindState(holder, true, device);
			SetPublicIpcActivity.publicIpcs.get(position).setPub("1");
			
			Intent detaiIntent = new Intent(context, SetPublicIpcDetailActivity.class);
			detaiIntent.putExtra("ipcid", device.getIpcId());
			detaiIntent.putExtra("position", position);
			detaiIntent.putExtra("name", device.getName());
			detaiIntent.putExtra("pubname", device.getPubName());
			detaiIntent.putExtra("pubdesc", device.getPubDesc());
			context.startActivity(detaiIntent);	
		}
	}
}
