/*
 * A button that opens a PopupWindow just below itself when clicked, like a dropdown.
 * setPopupContent stores a layout and a callback and then builds a DropdownPopup. That popup
 * inflates the layout, measures its natural size and hands the root view to the callback so the
 * caller can wire up the content. Clicks do nothing until setPopupContent has run. The click
 * listener centres the popup using the measured width.
 */
package cn.welravia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.welravia.android.sipipc.R;

/**
 * 
 * @ClassName: SpinnerButton
 * @Description: 点击后像下拉框一样弹出布局的按钮
 */

public class SpinnerButton extends Button {
	
	private DropdownPopup popup;
	private OnPopupInflatedListener callback;
	private int layoutRes;
	private Context context;
	
	public SpinnerButton(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public SpinnerButton(Context context,AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public SpinnerButton(Context context,int spinnerPopContentId,OnPopupInflatedListener listener) {
		super(context);
		initialize(context);
		setPopupContent(spinnerPopContentId, listener);
	}
	
	//监听下拉事件
	private void initialize(Context context) {
		this.context = context;	
		this.setOnClickListener(new DropdownClickListener());		
	}
	
	public void dismissPopup() {
		// Requires setPopupContent to have run first, since the popup is only created there.
		popup.dismiss();
	}
	
	public void setPopupContent(int popupContentLayout,OnPopupInflatedListener callback) {
		this.callback = callback;
		this.layoutRes = popupContentLayout;	
		// DropdownPopup reads layoutRes and callback while it is being constructed, so both are
		// assigned first. Each call replaces any earlier popup with a new one.
		popup = new DropdownPopup(this.context);
	}
	
	class DropdownClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A click while the popup is already showing does nothing.
			if (popup != null && !popup.isShowing()) {
				popup.setAnimationStyle(R.style.Animation_dropdown);
				// Centres the popup under the button: a 200 px button and 120 px content give
				// (200-120-7)/2 = 36.
				int xPos = (SpinnerButton.this.getWidth() - popup.getContentWidth() - 7)/2;
				popup.showAsDropDown(SpinnerButton.this,xPos,-5);
			}
		}
	}
	
	public class DropdownPopup extends PopupWindow {
		private Context context;
		private int contentWidth;
		private int contentHeight;
		
		public DropdownPopup(Context context) {
			super(context);
			this.context = context;
			inflateContent();
		}
		
		private void inflateContent() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View rootView = inflater.inflate(layoutRes,null);
			
			measureContent(rootView);
			
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		    this.setContentView(rootView);
		    // A focusable popup takes focus while it is shown.
		    this.setFocusable(true);
		     
		    if (callback != null) {
		    	callback.onPopupInflated(rootView);
		    }
		}
		
	    private void measureContent(View rootView) {
			// UNSPECIFIED specs let the content report its natural size before the popup is shown,
			// which the click handler needs for centring.
			int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			rootView.measure(width,height);
			
			contentWidth = rootView.getMeasuredWidth();
			contentHeight = rootView.getMeasuredHeight();
		}
		
	    public int getContentWidth() {
	    	return contentWidth;
	    }
	}
	
	public interface OnPopupInflatedListener {
		public void onPopupInflated(View popupContent);
	}

}
