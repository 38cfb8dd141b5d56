/*
 * Alert dialog that lets the user tick days of the week, Monday first. The selection is a
 * seven-character mask of '0' and '1', one character per day in the name arrays' order. The
 * adapter draws a checkbox row per day from the mask, each row's listener rewrites its own
 * character, and the OK button reports the mask with its description. describeWeekMask builds the
 * summary used in the title and in the callback.
 */
package cn.welravia.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;

public class WeekSelectDialog extends AlertDialog {

	private static String[] longWeekNames = { "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六", "星期日" };
	private static String[] shortWeekNames = { "周一", "周二", "周三", "周四", "周五",
			"周六", "周日" };

	/**
	 * Starts with no day selected; index 0 is Monday and index 6 is Sunday.
	 */
	String weekMask = "0000000";
	private String defaultWeekMask = "0";
	private Context context;
	OnWeekSelectedListener listener;
	private View contentView;
	private ListView weekList;
	private WeekAdapter adapter;

	/**
	 * Joins the short names of days marked '1' with commas, then replaces full patterns with
	 * labels: "1111100" gives "工作日", "1111111" gives "每天" and "0000000" gives "一律不". A null mask
	 * or a length other than seven gives null, and any character other than '1' counts as
	 * unselected.
	 */
	public static String describeWeekMask(String weekMask) {
		if (weekMask == null || weekMask.length() != shortWeekNames.length)
			return null;

		String s = "";

		for (int i = 0; i < weekMask.length(); i++) {
			if (weekMask.charAt(i) == '1') {
				if (!s.equals("")) {
					s += ",";
				}
				s += shortWeekNames[i];
			}
		}

		if (s.equals("周一,周二,周三,周四,周五")) {
			s = "工作日";
		} else if (s.equals("周一,周二,周三,周四,周五,周六,周日")) {
			s = "每天";
		} else if (s.equals("")) {
			s = "一律不";
		}

		return s;
	}

	public WeekSelectDialog(Context context, OnWeekSelectedListener listener,
			String weekMask) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.contentView = LayoutInflater.from(context).inflate(
				R.layout.select_week_time, null);
		setView(contentView);

		weekList = (ListView) contentView.findViewById(R.id.lv_weeklist);

		// Only a seven-character mask replaces the default; otherwise every day starts unchecked.
		if (weekMask != null && weekMask.length() == this.weekMask.length()) {
			this.weekMask = weekMask;
		}

		adapter = new WeekAdapter();
		weekList.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		setTitle("已选择: " + describeWeekMask(this.weekMask));
		setButton(BUTTON_POSITIVE, "确定", new WeekOkClickListener(this));

		setButton(BUTTON_NEGATIVE, "取消", new WeekCancelClickListener(this));
	}

	public interface OnWeekSelectedListener {

		void onWeekSelected(String weekDes, String weekMask);
	}

	public class WeekAdapter extends BaseAdapter {
		/**
		 * Outer dialog reference that the row listeners use to reach the mask and the title.
		 */
		final WeekSelectDialog dialog = WeekSelectDialog.this;

		public int getCount() {
			return longWeekNames.length;
		}

		public Object getItem(int position) {
			return longWeekNames[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			WeekViewHolder weekViewHolder;
			// 判断，如果缓存存在，将不再重建view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.itemlist_select_weektime, null);

				weekViewHolder = new WeekViewHolder();
				weekViewHolder.dayText = (TextView) convertView
						.findViewById(R.id.tvWeek);
				weekViewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cbWeekSelect);
				convertView.setTag(weekViewHolder); // 将weekViewHolder放入到view的缓存中。
			} else {
				weekViewHolder = (WeekViewHolder) convertView.getTag(); // 取出weekViewHolder
			}

			weekViewHolder.dayText.setText(longWeekNames[position]);
			// The new listener is set before setChecked, so on a recycled row any state change
			// fires the listener for this position rather than the row's previous one. That
			// listener then writes the bit the mask already holds.
			weekViewHolder.checkBox
					.setOnCheckedChangeListener(new WeekCheckedChangeListener(
							this, position));

			if ('1' == weekMask.charAt(position)) {
				weekViewHolder.checkBox.setChecked(true);
			} else {
				weekViewHolder.checkBox.setChecked(false);
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class WeekViewHolder {
		TextView dayText;
		CheckBox checkBox;
	}
}
