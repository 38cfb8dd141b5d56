/*
 * Inflates a row with a title and two horizontal separator images, then reads the title (index 0)
 * and the row position (index 5, default 0) from MyCustomWidget. The position decides which
 * separators show so that stacked rows share lines. Alone keeps both lines full width. Above hides
 * the bottom line. Mid indents the top line and hides the bottom line. Below, or any other value,
 * indents only the top line. Clicks are attached to the inner body view.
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
import cn.welravia.android.sipipc.common.Toolkits;

/**
 * 功能项（新样式）
 * 
 * @ClassName: NewItem
 */

public class NewItem extends LinearLayout {
	private Context context;
	private LinearLayout body;
	private TextView title;
	private ImageView topImage,bottomImage;

	
	public NewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.new_item, this);
		body = (LinearLayout) this.findViewById(R.id.item_body);
		title = (TextView) this.findViewById(R.id.item_title);
		topImage = (ImageView) this.findViewById(R.id.iv_hor_top);
		bottomImage = (ImageView) this.findViewById(R.id.iv_hor_buttom);	
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyCustomWidget);
		String text = a.getString(0);
		int location = a.getInteger(5, 0);
		if (text != null) {
			title.setText(text);
		} 
		// The left indent is given in dp and converted to pixels. With it, the lines between
		// stacked rows start 20dp in, while the group's outer top line stays full width.
		int paddingleft = Toolkits.dip2px(this.context, 20.0F);

		switch (location) {
			case 0://alone
				break;
			case 1://above
				bottomImage.setVisibility(View.GONE);
				break;
			case 2://mid
				topImage.setPadding(paddingleft, 0, 0, 0);
				bottomImage.setVisibility(View.GONE);
				break;
			default://below
				topImage.setPadding(paddingleft, 0, 0, 0);
				break;
		}
	}

	public void setBodyClickListener(OnClickListener listener) {
		body.setOnClickListener(listener);
	}
}
