/*
 * A ScrollView subclass that only passes its two constructors through, one for creation in code
 * and one for layout inflation with XML attributes.
 */
package cn.welravia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView that holds the video call's picture; the call screen sets its touch listener.
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
