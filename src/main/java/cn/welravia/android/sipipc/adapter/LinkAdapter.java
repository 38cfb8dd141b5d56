/*
 * Lists login credentials by user name and opens each one's link when its row is tapped. It reuses
 * the sub-account row layout, swaps the delete icon's background for the next icon, and keeps row
 * lookups in a ViewHolder tag.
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
import cn.welravia.android.sipipc.model.LoginCredential;

import java.util.ArrayList;
import java.util.List;

public class LinkAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, which the adapter reads
     * directly, so changes to that list appear after notifyDataSetChanged.
     */
    private List<LoginCredential> links = new ArrayList<LoginCredential>();

    Context context = null;

    public LinkAdapter(Context context, List<LoginCredential> links) {
        super();
        this.context = context;
        this.links = links;
    }

    /**
     * ListView中Item总数
     * 
     * @see Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.links.size();
    }

    /**
     * ListView中具体某项
     * 
     * @see Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return links.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listview_subaccount_item, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.mainpage_main_info);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_sub_name);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_sub_del);
            // The icon background is set only when a row is inflated, and recycled rows keep it
            // because nothing here changes it.
            holder.deleteIcon.setBackgroundResource(R.drawable.next_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoginCredential litem = links.get(position);

        holder.nameText.setText(litem.getUsername());
        // The listener is replaced on every bind so that a recycled row opens the credential now
        // at its position.
        holder.container.setOnClickListener(new LinkClickListener(this, litem));

        return convertView;
    }

    class ViewHolder {
        RelativeLayout container;
        TextView nameText;
        ImageView deleteIcon;
    }
}
