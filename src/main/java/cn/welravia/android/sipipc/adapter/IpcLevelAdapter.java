/*
 * Shows each camera in the shared MyApplication.mPrivateIpcList2 list with its name and level
 * name, and opens the level detail screen when a row is tapped. Count, items and row contents are
 * all read from that static list at call time. Changes to the list therefore appear only after the
 * list view is told to refresh.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;

public class IpcLevelAdapter extends BaseAdapter {

    Context context = null;

    public IpcLevelAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * ListView中Item总数
     * 
     * @see Adapter#getCount()
     */
    @Override
    public int getCount() {
        return MyApplication.mPrivateIpcList2.size();
    }

    /**
     * ListView中具体某项
     * 
     * @see Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return MyApplication.mPrivateIpcList2.get(position);
    }

    /**
     * ListView中某项的id
     * 
     * @see Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Each row view is inflated once, and its child lookups are kept in a ViewHolder stored as
        // the view's tag, so recycled views skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listview_ipclevel_list, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.mainpage_main_info);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_ipc_name);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_ipclevel);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_triangle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final IpcInfo item = MyApplication.mPrivateIpcList2.get(position);

        holder.nameText.setText(item.getName());
        holder.levelText.setText(item.getLevelName());

        // A new listener is set on every bind, so a recycled row always opens the camera now at
        // its position, not the one it showed before.
        holder.container.setOnClickListener(new IpcLevelClickListener(this, item, position));
        return convertView;
    }

    class ViewHolder {
        RelativeLayout container;
        TextView nameText;
        TextView levelText;
        ImageView arrowIcon;
    }

}
