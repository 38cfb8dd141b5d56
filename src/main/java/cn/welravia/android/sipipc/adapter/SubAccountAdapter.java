/*
 * Lists sub-accounts by key and drives their edit and delete flows. A row tap opens the
 * sub-account screen for editing. The delete icon opens a PasswordDialog, and its confirmation
 * runs the removal task. The result listener then removes the entry, refreshes the list and
 * signals the handler once the list is empty. The list, context and handler fields are
 * package-visible because those listeners read and change them.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.model.KeyValue;
import cn.welravia.android.sipipc.secure.PasswordDialog;

import java.util.ArrayList;
import java.util.List;

public class SubAccountAdapter extends BaseAdapter {

    List<KeyValue> subAccounts = new ArrayList<KeyValue>();

    Context context = null;

    Handler handler;

    public SubAccountAdapter(Context context, List<KeyValue> subAccounts, Handler handler) {
        super();
        this.context = context;
        this.subAccounts = subAccounts;
        this.handler = handler;
    }

    /**
     * ListView中Item总数
     * 
     * @see Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.subAccounts.size();
    }

    /**
     * ListView中具体某项
     * 
     * @see Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return subAccounts.get(position);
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KeyValue item = subAccounts.get(position);

        // Each row shows a fixed "账号：" (account) prefix before the entry's key.
        holder.nameText.setText("账号：" + item.getKey());

        // Both listeners are replaced on every bind, so a recycled row acts on the entry now at
        // its position.
        holder.container.setOnClickListener(new SubAccountEditClickListener(this, item));
        holder.deleteIcon.setOnClickListener(new SubAccountDeleteClickListener(this, item));

        return convertView;
    }

    /**
     * Deletion waits for the password dialog, and nothing is removed unless the dialog reports
     * confirmation.
     */
    final void confirmDelete(KeyValue item) {
        PasswordDialog pd = new PasswordDialog(context, new SubAccountDeleteConfirmListener(
                this, item));
        pd.show();
    }

    class ViewHolder {
        RelativeLayout container;
        TextView nameText;
        ImageView deleteIcon;
    }

}
