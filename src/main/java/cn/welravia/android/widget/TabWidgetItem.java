/*
 * Inflates a tab item layout holding a title, a count badge ("toast") and an icon. It fills them
 * from MyCustomWidget attributes: index 6 is the title, 8 the count, 7 the icon and 9 the selected
 * icon. setToastCount decides whether and how the count appears. The click listener is attached to
 * the whole item.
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
 * @ClassName: TabWidgetItem
 * @Description: tab菜单项
 */

public class TabWidgetItem extends LinearLayout {
	private Context context;
	private TextView title,toast;
	private ImageView icon;


	private String titleText;
	private Integer toastCount;
	private int iconRes, selectedIconRes;
	
	public TabWidgetItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tabwidget_item, this);
		title = (TextView) this.findViewById(R.id.title);
		toast = (TextView) this.findViewById(R.id.toast);
		icon = (ImageView) this.findViewById(R.id.icon);
		toast = (TextView) this.findViewById(R.id.toast);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyCustomWidget);
		titleText = a.getString(6);
		// The default count 0 means the badge starts hidden.
		toastCount = a.getInteger(8, 0);
		iconRes = a.getResourceId(7, 0);
		selectedIconRes = a.getResourceId(9, 0);
		
		title.setText(titleText);
		setToastCount(toastCount);
		icon.setImageResource(iconRes);

	}

	@Override
	public void setSelected(boolean flag) {
		super.setSelected(flag);
	}
	

	public void setToastCount (int count) {
		if (count <= 0) {
			// INVISIBLE rather than GONE keeps the badge's space, so the title and icon do not
			// shift when the count changes.
			toast.setVisibility(View.INVISIBLE);
		} else {
			String countToast = "N";
			// Counts 1 to 50 show as digits, and larger counts show "N": 51 gives "N".
			if (count <= 50) {
				countToast = String.valueOf(count);
			}
			toast.setText(countToast);
			toast.setVisibility(View.VISIBLE);
		}
	}
	
	public void setItemClickListener(OnClickListener listener) {
		this.setOnClickListener(listener);
	}

}
