/*
 * Lists the service levels available for one camera, with one radio button per row so the user can
 * pick one. Each bind fills the name, fee, file save time, service text and space, and sets the
 * button id to the row position. It also attaches a row click listener that checks the button and
 * a checked listener that keeps the choice single. Those listeners share selectedPosition: -1
 * means nothing is chosen yet, and any other value is the position of the chosen row.
 */
package cn.welravia.android.sipipc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.model.IpcDetail;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.List;

public class IpcLevelDetailAdapter extends BaseAdapter {

    private List<IpcDetail> levels;
    private IpcInfo ipc;
    private Context context = null;
    int selectedPosition = -1;

    public IpcLevelDetailAdapter(Context context, List<IpcDetail> levels, IpcInfo ipc) {
        super();
        this.context = context;
        this.levels = levels;
        this.ipc = ipc;
    }

    /**
     * ListView中Item总数
     * 
     * @see Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.levels.size();
    }

    /**
     * ListView中具体某项
     * 
     * @see Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return levels.get(position);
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

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listview_ipcleveldetail_list, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.mainpage_main_info);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_levelname);
            holder.feeText = (TextView) convertView.findViewById(R.id.tv_leveldesc_fee);
            holder.fileSaveTimeText = (TextView) convertView
                    .findViewById(R.id.tv_leveldesc_filesavetime);
            holder.serviceText = (TextView) convertView.findViewById(R.id.tv_leveldesc_service);
            holder.spaceText = (TextView) convertView.findViewById(R.id.tv_leveldesc_space);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The button id is set to the row position on every bind, so recycled rows carry their
        // current position; the checked listener reads this id back into selectedPosition.
        holder.radioButton.setId(position);

        final IpcDetail item = levels.get(position);

        holder.nameText.setText(item.getIpcName());

        // The fee unit depends on the camera's fee type. "NET" shows getIpcNote in points per day,
        // and any other type shows getIpcMac in yuan per month; for example, a note of 5 renders
        // as "5点/天".
        if (ipc.getFeeType().equals("NET")) {
            holder.feeText.setText(
                    new StringBuilder(String.valueOf(item.getIpcNote())).append("点/天").toString());
        } else {
            holder.feeText.setText(
                    new StringBuilder(String.valueOf(item.getIpcMac())).append("元/月").toString());
        }
        // String.valueOf lets each getter's value, whatever its type, be joined with its unit; for
        // example, 7 becomes "7天".
        holder.fileSaveTimeText
                .setText(new StringBuilder(String.valueOf(item.getIpcUri())).append("天").toString());
        holder.serviceText.setText(item.getCapabilityText());
        holder.spaceText.setText(
                new StringBuilder(String.valueOf(item.getIpcStatus())).append("GB").toString());

        holder.container.setOnClickListener(new RadioRowClickListener(this, holder));

        Activity activity = (Activity) context;
        // The listener is attached before the checked state is set, so the setChecked calls below
        // already fire it. Any listener left from an earlier bind of a recycled view is replaced
        // first, so it cannot react to this row's state.
        holder.radioButton.setOnCheckedChangeListener(
                new IpcLevelCheckedListener(this, position, activity, item));
        // A row is checked only when it is the chosen position, which also clears a recycled
        // button that had been checked for another row.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }


        // Until a row is chosen, the row whose id equals the IPC's current level is checked and
        // every other row is cleared; checking it makes it the chosen row.
        if (selectedPosition == -1 && ipc.getLevelId().equals(item.getIpcId())) {
            holder.radioButton.setChecked(true);
        } else if (selectedPosition == -1) {
            holder.radioButton.setChecked(false);
        }

        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and reused whenever that row view is
     * recycled.
     */
    class ViewHolder {
        RelativeLayout container;
        TextView nameText;
        TextView feeText;
        TextView fileSaveTimeText;
        TextView spaceText;
        TextView serviceText;
        RadioButton radioButton;
    }
}
