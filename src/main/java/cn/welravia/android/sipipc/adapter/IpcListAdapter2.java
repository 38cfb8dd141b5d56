/*
 * Builds the rows of a camera list from a caller-supplied list of IpcInfo, reusing inflated views
 * through a view holder kept in each row's tag. Each row shows the name, the record text and a
 * thumbnail fetched through ImageLoader, with IpcIconCallback applying late results and
 * IpcItemClickListener handling taps. The nvrMode flag, read by getView and by the click listener,
 * hides the description and switches taps to NVR file management.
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
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头列表适配器；NVR模式下隐藏描述，点击进入NVR文件管理
 */
public class IpcListAdapter2 extends BaseAdapter {

	class IpcListViewHolder {
		LinearLayout mainInfo;
		ImageView icon;
		TextView name; 
		TextView description;
	}

	private List<IpcInfo> items = new ArrayList<IpcInfo>();

	Context context = null;

	private ImageLoader imageLoader = new ImageLoader();
	boolean nvrMode = false;
	
	public IpcListAdapter2(Context context, List<IpcInfo> lst) {
		this.context = context;
		// The list is stored by reference; getCount and getView read it directly, so it must not
		// be null.
		this.items = lst;
	}
	
	public void setNvrMode(boolean mode){
		nvrMode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		IpcListViewHolder holder = null;
		if (convertView == null) {
			holder = new IpcListViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_public_ipclist, null);
			holder.mainInfo = (LinearLayout) convertView
					.findViewById(R.id.mainpage_main_info);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.mainpage_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.ipc_name);
			holder.description = (TextView) convertView
					.findViewById(R.id.ipc_description);
			// Applied only when a row is inflated; a recycled row keeps the visibility it got
			// then, so a later setNvrMode call does not change existing rows.
			if(nvrMode){
				holder.description.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
			
		} else {
			holder = (IpcListViewHolder) convertView.getTag();
		}
		
		final IpcInfo device = items.get(position);
		
		if(!device.isThumbLinkEmpty()){
			String iconUrl = device.getThumbLink();
			// Tagging the icon with the address before fetching lets IpcIconCallback tell whether
			// this row still wants that image when it arrives.
			holder.icon.setTag(iconUrl);
			Drawable cachedImage = imageLoader.fetchDrawable(iconUrl,
					new IpcIconCallback(this, holder));
			// 使用缓存
			if (cachedImage == null) {
				// A cache miss shows the default picture until the callback replaces it.
				holder.icon.setImageResource(R.drawable.screenshots_default);
			} else {
				holder.icon.setImageDrawable(cachedImage);
			}
		}else{
			// Clearing the tag makes any pending callback for this recycled row's previous address
			// find no match.
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.screenshots_default);
		}

		holder.name.setText(device.getName());

		holder.mainInfo.setOnClickListener(new IpcItemClickListener(this, 
				device));
		
		holder.name.setText(device.getName() + "");
		holder.description.setText(device.getRecordText());
		return convertView;

	}

}
