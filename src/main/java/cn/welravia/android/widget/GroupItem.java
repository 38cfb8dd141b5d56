/*
 * Inflates a row layout into this LinearLayout and styles it from the MyCustomWidget attributes:
 * index 0 is the title text, 1 the text color (black by default), 5 the row position and 7 the
 * icon resource. A zero icon resource hides the icon. Positions 0, 1 and 2 pick the alone, above
 * and mid backgrounds, and any other value picks the below background. Clicks go to the inner body
 * view rather than to this layout.
 */
package cn.welravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;

/**
 * 
 * @ClassName: GroupItem
 * @Description: 分组样式的选项
 */

public class GroupItem extends LinearLayout {
	private Context context;
	private LinearLayout body;
	private ImageView icon;
	private TextView title;
	
	public GroupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_item, this);
		// These lookups only find the views because the inflate above has already attached the row
		// layout to this group.
		body = (LinearLayout) this.findViewById(R.id.item_body);
		icon = (ImageView) this.findViewById(R.id.item_icon);
		title = (TextView) this.findViewById(R.id.item_title);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyCustomWidget);
		String text = a.getString(0);
		int color = a.getColor(1, getResources().getColor(R.color.black));
		// Position defaults to 0, so a row with no position attribute gets the standalone
		// background.
		int location = a.getInteger(5, 0);
		int resId = a.getResourceId(7, 0);
		if (resId == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(resId);
		}
		if (text != null) {
			title.setText(text);
		}
		title.setTextColor(color);
		int bg = 0;
		switch (location) {
			case 0:
				bg = R.drawable.list_alone;
				break;
			case 1:
				bg = R.drawable.list_above;
				break;
			case 2:
				bg = R.drawable.list_mid;
				break;
			default:
				bg = R.drawable.list_below;
				break;
		}
		body.setBackgroundResource(bg);
	}

	public void setBodyClickListener (OnClickListener listener) {
		body.setOnClickListener(listener);
	}

}
