/*
 * Fills the rows of the public camera list with a thumbnail, the public name and a description.
 * getView reuses tagged holders, loads thumbnails through ImageLoader with PublicIpcImageCallback,
 * and attaches a PublicIpcClickListener per device that opens the camera.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.image2.ImageLoader;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于摄像头列表的Adapter
 */
public class PublicIpcListAdapter extends BaseAdapter {
	/**
	 * The list passed to the constructor is kept by reference, not copied.
	 */
	private List<IpcInfo> devices = new ArrayList<IpcInfo>();
	/**
	 * Package-visible so that the click listener and the task callback can start activities and
	 * send broadcasts with it.
	 */
	Context context = null;
	private ImageLoader imageLoader = new ImageLoader();

	public PublicIpcListAdapter(Context context, List<IpcInfo> ipcList) {
		super();
		this.devices = ipcList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Uses the position as the id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PublicIpcViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new PublicIpcViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_public_ipclist, null);
			viewHolder.container = (LinearLayout) convertView
					.findViewById(R.id.mainpage_main_info);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.mainpage_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.ipc_name);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.ipc_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PublicIpcViewHolder) convertView.getTag();
		}

		IpcInfo device = devices.get(position);
		if (!device.isThumbLinkEmpty()) {
			String thumbLink = device.getThumbLink();
			// The tag is set before fetching, so a late callback can check that this row still
			// wants this URL.
			viewHolder.iconView.setTag(thumbLink);
			Drawable drawable = null;

			Log.v("loadDrawable case 1");
			drawable = imageLoader
					.fetchDrawable(thumbLink, new PublicIpcImageCallback(this, viewHolder));
			// A null result means the image is still loading, so the placeholder stays until
			// PublicIpcImageCallback replaces it.
			if (drawable == null) {
				viewHolder.iconView
						.setImageResource(R.drawable.screenshots_default);
				Log.v("loadDrawable case 4");
			} else {
				viewHolder.iconView.setImageDrawable(drawable);
				Log.v("loadDrawable case 5");
			}
		} else {
			// Clearing the tag stops an earlier pending load from matching this reused row.
			viewHolder.iconView.setTag(null);
			viewHolder.iconView
					.setImageResource(R.drawable.screenshots_default);
			Log.v("loadDrawable case 6");
		}
		viewHolder.nameView.setText(device.getPubName());
		String pubDesc = device.getPubDesc();
		// A null, empty, "(null)" or "null" description is replaced by the default text, so for
		// example "null" never appears in the row.
		if (pubDesc == null || pubDesc.equals("") || pubDesc.equals("(null)")
				|| pubDesc.equals("null")) {
			viewHolder.descView.setText("这是一个公众体验摄像头,亲们快来围观吧~");
		} else {
			viewHolder.descView.setText(pubDesc);
		}
		// A new listener per bind ties the tap to the device now shown in this row.
		viewHolder.container.setOnClickListener(new PublicIpcClickListener(
				this, device));

		return convertView;
	}

	class PublicIpcViewHolder {
		LinearLayout container;
		ImageView iconView;
		TextView nameView;
		TextView descView;
	}

}
