/*
 * Keeps one day's character in the dialog's seven-character mask in step with its checkbox, then
 * refreshes the title.
 */
package cn.welravia.android.widget;

import android.widget.CompoundButton;

class WeekCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
	
	final WeekSelectDialog.WeekAdapter adapter;
	private final int position;
	
	WeekCheckedChangeListener(WeekSelectDialog.WeekAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String mask = adapter.dialog.weekMask;
		// Rebuilds the string around the given position. With mask "1000000" and position 2
		// checked, "10" + "1" + "0000" gives "1010000"; position must be 0 to 6.
		adapter.dialog.weekMask = mask.substring(0, position)
				+ (isChecked ? "1" : "0")
				+ mask.substring(position + 1, mask.length());

		adapter.dialog.setTitle("已选择: " + WeekSelectDialog
				.describeWeekMask(adapter.dialog.weekMask));
	}
	
}
