/*
 * An hour-range picker with a start bar (0 to 23) and a length bar (0 to 24 hours), so a range may
 * run past midnight. Static helpers convert between an "HH:MM-HH:MM" string, start/end pairs,
 * start/length pairs, a 24-character hour bitmask and display text. The settings screen seeds the
 * dialog through setTimeRange and receives the choice when ConfirmClickListener calls the
 * listener. The bar listeners retitle the dialog on every change.
 */
package cn.welravia.android.sipipc.pushmessage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeRangeDialog extends AlertDialog {

	public interface OnTimeRangeSetListener {
		public void onTimeRangeSet(String timeRange, String timeRangeString);
	}
	
	private View contentView;
	TextView startLabel;
	SeekBar startBar;
	TextView lengthLabel;
	SeekBar lengthBar;
	
	/**
	 * Stays null until setListener is called; a confirm without a listener reports nothing.
	 */
	OnTimeRangeSetListener listener = null;
	
	public TimeRangeDialog(Context context) {
		super(context);
		
		contentView = LayoutInflater.from(context)
				.inflate(R.layout.select_time_range, null);
		setView(contentView);
		
		startLabel = (TextView) contentView.findViewById(R.id.tvStart);
		startBar = (SeekBar) contentView.findViewById(R.id.sbStart);
		lengthLabel = (TextView) contentView.findViewById(R.id.tvLength);
		lengthBar = (SeekBar) contentView.findViewById(R.id.sbLength);
		
		// The length bar allows 24 so "all day" can be chosen; length 0 means no hours.
		startBar.setMax(23);
		startBar.setOnSeekBarChangeListener(new StartBarListener(this));
		lengthBar.setMax(24);
		lengthBar.setOnSeekBarChangeListener(new LengthBarListener(this));

		setButton(DialogInterface.BUTTON_POSITIVE, "确定"
				, new ConfirmClickListener(this));
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消"
				, new CancelClickListener(this));
		// With both bars at 0, the initial title is formatRange's text for length 0.
		updateTitle();
	}
	
	/**
	 * Both bar listeners call this on every change, so the title always reflects the current bars.
	 */
	final void updateTitle() {
		int start = startBar.getProgress();
		int length = lengthBar.getProgress();
		setTitle(formatRange(new int[] {start, length}));
	}
	
	public void setTimeRange(String timeRange) {
		// For example, "22:00-06:00" parses to {22, 6}, which becomes start 22 and length 8. Hours
		// must lie within 0 to 24, since toStartLength returns null otherwise.
		int[] range = toStartLength(parseTimeRange(timeRange));
		startBar.setProgress(range[0]);
		lengthBar.setProgress(range[1]);
	}
	
	/**
	 * Takes a start/end pair, not start/length; it is converted the same way as in setTimeRange.
	 */
	public void setRange(int[] range) {
		int[] sl = toStartLength(range);
		startBar.setProgress(sl[0]);
		lengthBar.setProgress(sl[1]);
	}
	
	public void setListener(OnTimeRangeSetListener listener) {
		this.listener = listener;
	}
	
	/** 返回参数 int[2] 的起终时间 **/
	private static int[] parseTimeRange(String timeRange) {
		// Uses the first match anywhere in the string and captures the hour before the first colon
		// and the hour after the dash; other digits are ignored. "08:00-18:00" gives {8, 18}, and
		// a string with no match, including an empty one, gives {0, 0}.
		Pattern pattern = Pattern.compile(
				"([0-9]{1,2}+):[0-9]{1,2}+ *- *([0-9]{1,2}+):");
		Matcher matcher = pattern.matcher(timeRange);
		
		int start = 0;
		int end = 0;
		if (matcher.find()) {
			String startString = matcher.group(1);
			String endString = matcher.group(2);
			start = Integer.valueOf(startString);
			end = Integer.valueOf(endString);
		} else {
			Log.e("SelectTimeRangeDialog", "cound not find password");
			start = 0;
			end = 0;
		}
		
		return new int[] {start, end};
	}
	
	/**
	 * An end before the start wraps past midnight: {22, 6} gives length 2 + 6 = 8, and {8, 18}
	 * gives {8, 10}. Equal hours such as {5, 5} give length 0, meaning no hours rather than all
	 * day.
	 */
	private static int[] toStartLength(int[] startEnd) {
		if (startEnd == null
				|| !(startEnd[0] >= 0 && startEnd[0] <= 24)
				|| !(startEnd[1] >= 0 && startEnd[1] <= 24)) {
			return null;
		}
		int start;
		int length;
		if (startEnd[0] <= startEnd[1]) {
			start = startEnd[0];
			length = startEnd[1] - startEnd[0];
		} else {
			start = startEnd[0];
			length = (24 - startEnd[0]) + startEnd[1];
		}
		return new int[] {start, length};
	}
	
	/** startEnd 可以在0点或24点结束**/
	static int[] toStartEnd(int[] startLength) {
		if (startLength == null) {
			return null;
		}
		if (!(startLength[0] >= 0 && startLength[0] <= 24)) {
			return null;
		}
		if (!(startLength[1] >= 0 && startLength[1] <= 24)) {
			return null;
		}
		
		int start;
		int end;
		
		if (startLength[1] == 24) {
			start = 0;
			end = 24;
		} else {
			start = startLength[0];
			int x = startLength[0] + startLength[1];
			end = x == 24 ? 24 : (x % 24);
		}
		
		return new int[] {start, end};
	}
	
	/**
	 * A null input or length 0 gives the "none" text, and 24 gives the "all day" text. Otherwise
	 * the text is a daily start-end, switching to the next-day form when start + length passes 24:
	 * {22, 4} reaches 26 and shows an end of 02:00.
	 */
	public static String formatRange(int[] startLength) {
		if (startLength == null) {
			return "一律不";
		}
		if (startLength[1] == 0) {
			return "一律不";
		} else if (startLength[1] == 24) {
			return "全天";
		} else {
			int start = startLength[0];
			int end = startLength[0] + startLength[1];
			if (end <= 24) {
				return String.format("每日%02d:00-%02d:00", start, end);
			} else {
				return String.format("每日%02d:00-次日%02d:00", start, end % 24);
			}
		}
	}
	
	/**
	 * An unparseable string becomes {0, 0}, so it displays the "none" text.
	 */
	public static String formatTimeRange(String timeRange) {
		return formatRange(toStartLength(parseTimeRange(timeRange)));
	}
	
	/**
	 * @return int[] { start, end }
	 */
	public static int[] bitmaskToStartEnd(String bitmask) {
		// Uses the same wrap rule: ones at hours 22, 23, 0 and 1 give start/length {22, 4}, which
		// becomes {22, 2}.
		return toStartEnd(bitmaskToStartLength(bitmask));
	}
	
	/**
	 * @return int[] { start, length }
	 */
	public static int[] bitmaskToStartLength(String bitmask) {
		int[] result = new int[2];
		int length = 0;
		for (int i = 0; i < bitmask.length(); ++i) {
			if ('1' == bitmask.charAt(i)) {
				++length;
			}
		}
		if (length == 0) {          // 全不：从0点开始
			result[0] = 0;
		} else if (length == 24) {  // 全天：从0点开始
			result[0] = 0;
		} else {
			int begin1 = bitmask.indexOf("1");
			int end1 = bitmask.lastIndexOf("1");
			int begin0 = bitmask.indexOf("0");
			int end0 = bitmask.lastIndexOf("0");
			if (begin1 == 0 && end1 == 23) {
				result[0] = end0 + 1;  // 跨越午夜：从最后一个0之后开始
			} else {
				result[0] = begin1;    // 否则从第一个1开始
			}
		}
		result[1] = length;
		return result;
	}
	
	/**
	 * Character i is '1' when hour i lies in [start, end); when the range wraps, hours at or after
	 * the start and before the end are set. So "22:00-02:00" sets 0, 1, 22 and 23, equal hours
	 * give all '0' and "00:00-24:00" gives all '1'.
	 */
	public static String timeRangeToBitmask(String timeRange) {
		int[] startEnd = parseTimeRange(timeRange);
		
		String bitmask = "";
		if (startEnd[0] <= startEnd[1]) {
			for (int i = 0; i < 24; ++i) {
				if (startEnd[0] <= i && i < startEnd[1]) {
					bitmask += "1";
				} else {
					bitmask += "0";
				}
			}
		} else {
			for (int i = 0; i < 24; ++i) {
				if (i < startEnd[0] && i >= startEnd[1]) {
					bitmask += "0";
				} else {
					bitmask += "1";
				}
			}
		}
		
		return bitmask;
	}
	
}
