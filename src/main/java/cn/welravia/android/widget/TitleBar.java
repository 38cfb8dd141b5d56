/*
 * Custom title bar that inflates its layout into itself and configures it from XML attributes. The
 * constructor reads the title text, whether the back and advance buttons show, and an optional
 * background for the advance button. The back button finishes the hosting Activity, and callers
 * attach their own handler to the advance button.
 */
package cn.welravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;

public class TitleBar extends RelativeLayout {

	Context context;

	private ImageButton backButton;
	private ImageButton advanceButton;
	private TextView titleView;

	/**
	 * The constructor attaches this instance to the back button, so reassigning the field
	 * afterwards does not change the button's handler.
	 */
	public View.OnClickListener backClickListener = new BackClickListener(this);

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		String title = null;
		boolean isShowBackbutton = false;
		boolean isShowAdvancebutton = false;
		int backgroundId = -1;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.title_bar, this);

		backButton = (ImageButton) this.findViewById(R.id.back_button);
		advanceButton = (ImageButton) this.findViewById(R.id.advance_button);
		titleView = (TextView) this.findViewById(R.id.title);

		// Values are read by index in the styleable array; absent booleans default to false and
		// the background defaults to -1.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyCustomWidget);

		title = a.getString(0);
		isShowBackbutton = a.getBoolean(2, false);
		isShowAdvancebutton = a.getBoolean(3, false);
		backgroundId = a.getResourceId(4, -1);
		// The array returns to the pool after the reads and must not be used after this call.
		a.recycle();

		titleView.setText(title);
		// INVISIBLE rather than GONE keeps each hidden button's space, so the title does not
		// shift.
		backButton.setVisibility(isShowBackbutton ? View.VISIBLE
				: View.INVISIBLE);
		advanceButton.setVisibility(isShowAdvancebutton ? View.VISIBLE
				: View.INVISIBLE);

		backButton.setOnClickListener(backClickListener);

		// -1 means no background attribute was given, so the layout's own background stays.
		if (backgroundId != -1)
			advanceButton.setBackgroundResource(backgroundId);
	}

	public void setAdvanceClickListener(OnClickListener listener) {
		// A null listener is ignored, so this method cannot clear a handler that is already set.
		if (advanceButton != null && listener != null) {
			advanceButton.setOnClickListener(listener);
		}
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}
}
