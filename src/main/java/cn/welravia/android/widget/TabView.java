/*
 * Custom-drawn bottom tab showing an icon, a label and an optional badge, with a checkable state.
 * The constructor reads padding, text size, badge text size, badge style and label from
 * MyCustomWidget, and always loads the same home icon. onMeasure derives the height from the icon,
 * text and padding unless the background has its own height. onDraw paints the icon, then the
 * label near the bottom, then the badge. Checking goes through setChecked, which feeds
 * state_checked into the drawable state so the icon can change with it. A click only checks the
 * tab and never unchecks it.
 */
package cn.welravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.welravia.android.sipipc.R;

/**
 * 
 * @ClassName: TabView
 * @Description: 底部tab按钮
 */

public class TabView extends View implements View.OnClickListener{

    private OnCheckedChangeListener listener;

    /**
     * The label and badge code share this Paint, so each sets the text size it needs before
     * measuring or drawing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // ----------subClass 

    public interface OnCheckedChangeListener {
    	void onCheckedChanged(TabView instance, boolean checked);
    }
    
    // icon
    private Drawable icon;
    
    private String text = "";
    
    private int textSize;
    private int textColor;
    
    private int padding;
    
    private int badgeCount;
    private String badgeText;
    private int badgeTextSize;
    private int badgeStyle;
    
    /**
     * 1 pins the icon to the top padding. 1, 2 and 3 also move the badge, and 3 draws a second,
     * centred copy of the label. Other values centre the icon and leave the badge x at 0.
     */
    private int layoutMode;

    
    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setStyle(Style.FILL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomWidget);
        if (a != null) {
            padding = a.getDimensionPixelSize(1, 0);
           
			textSize = a.getDimensionPixelSize(0, 0);
			badgeTextSize = a.getDimensionPixelSize(2, 0);
			// Text color is always black and is not read from the attributes.
			textColor = getResources().getColor(R.color.black);
            
			badgeStyle = a.getInteger(4, 0);
			
            paint.setTextSize(textSize);

            // A missing label becomes the empty string, so drawLabel can always measure the text.
            setText(a.getString(3) != null ? a.getString(3) : "");

            a.recycle();
        }
        
        icon = getResources().getDrawable(R.drawable.icon_home);

        setOnClickListener(this);
    }
    
    private float measureDefaultTextWidth(Paint paint ) {
    	// measure badge radius for the default number
        float w = measureNumberWidth(paint, 50);
        return w;
    }
    
    private float measureNumberWidth(Paint paint,int number) {
    	// measure badge radius for a number
        Rect bounds = new Rect();
        String text = number + "";
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Radius is the distance of the text bounds' centre from the origin plus 4 px: a centre at
        // (10, -7) gives about 12.2 + 4 = 16.2.
        float w = (float) Math.hypot(bounds.centerX(), bounds.centerY())+4;
        return w;
    }
    
    private float measureTextWidth(Paint paint,String text) {
    	// measure badge radius for a text
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int paddingOffset = getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_offset);
        float w = (float) Math.hypot(bounds.centerX(), bounds.centerY())+paddingOffset;
        return w;
    }
    
    private static final int[] checkedState = { 
        android.R.attr.state_checked
    };

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedState);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;
        Drawable bmp = icon;
        if (bmp != null) {
        	height = bmp.getIntrinsicHeight();
        	width = bmp.getIntrinsicWidth();
            left = (getWidth()- width) / 2;
        	
        	//上下布局
        	if(layoutMode == 1){
        		top = 0 + getPaddingTop();;
        	}else{
        		top = (getHeight() - height) / 2;
        	}
        	
            // Passing the view's state lets a state-list icon show its checked variant.
            bmp.setState(getDrawableState());
            bmp.setBounds(left, top, left + width, top + height);
            bmp.draw(canvas);
        }
       
        drawLabel(canvas);

        if(badgeCount > 0){
        	drawBadge(canvas);
        }
        if(!TextUtils.isEmpty(badgeText)){
        	drawBadge(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, hSpecSize);
        int desiredHeight = hSpecSize;

        int iconHeight = icon != null ? icon.getIntrinsicHeight() : desiredHeight;
        paint.setTextSize(textSize);
        // Icon height plus font height plus top padding: a 48 px icon, ascent -30, descent 8 and
        // top padding 10 give 96. With padding 5 the next line gives 106.
        int textHeight = (int) (iconHeight + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent))+getPaddingTop();
        
        desiredHeight = 2 * padding + textHeight;

        int thisBackgroundH = getBackground().getIntrinsicHeight();

        // A background with an intrinsic height overrides the computed height.
        desiredHeight = thisBackgroundH > 0 ? thisBackgroundH : desiredHeight;
        setMeasuredDimension(w, desiredHeight);

        if(layoutMode==3){
        	int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
    }
    
    public boolean isChecked() {
        return checked;
    }

    /**
     * <p>Changes the checked state of this button.</p>
     *
     * @param checked true to check the button, false to uncheck it
     */
    public void setChecked(boolean checked) {
        // Drawable state, the listener and the icon are touched only when the value actually
        // changes.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if(listener!=null){
                listener.onCheckedChanged(this,this.checked);
            }
            if (icon != null) {
                scheduleDrawable(icon, null, 0);
            }
        }
    }
    
    public void check() {
        if (!isChecked()) {
            setChecked(true);
        }
    }
    
    @Override
    public boolean performClick() {
    	// Checking happens before the click is dispatched, so listeners already see the tab as
    	// checked.
    	check();
        return super.performClick();
    }
    
    private boolean checked;

    @Override
    public void onClick(View v) {
    }

    public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}
	
	private void drawLabel(Canvas canvas) {
        paint.setTextAlign(Align.LEFT);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
		float textWidth = paint.measureText(getText(), 0, getText().length());
		float x = (getWidth()-textWidth) / 2;
		// The baseline sits one top padding above the bottom edge, and x centres the measured
		// text.
		float y = getHeight()-getPaddingTop();;
		canvas.drawText(getText(), x, y, paint);
		
		if(layoutMode==3){
			textWidth = paint.measureText(getText(), 0, getText().length());
			x = (getWidth()-textWidth) / 2;
			y = (float) (getHeight()/2+getPaddingTop());
			canvas.drawText(getText(), x, y, paint);

		}
    }
	
	private void drawBadge(Canvas canvas) {
        Drawable mBadge = null;
        if( badgeStyle == 0){
        	mBadge = getResources().getDrawable(R.drawable.msg_toast_bg);
        }else{
        	mBadge = getResources().getDrawable(R.drawable.message_group_toast_bg);
        }

    	int height = 0;
    	int width = 0;
    	
		// icon
		if (icon != null) {
			height = icon.getIntrinsicHeight();
			width = icon.getIntrinsicWidth();
		}
    	
        float x = 0, y=0;
        if(layoutMode==1){
            // Mode 1 puts the badge a third of the way into the space to the right of the icon
            // width. Mode 3 puts it after the centred text, and mode 2 at the horizontal centre.
            x = width + (getWidth()-width)/3;
        }else if(layoutMode==3){
        	x = paint.measureText(getText(), 0, getText().length());
            x += (getWidth()-x)/2;
        }else if(layoutMode==2){
        	x = getWidth()/2;
        }
        
        y += getPaddingTop();
        
        float textSize = this.badgeTextSize;
        paint.setTextSize(textSize);
        float w = 0;
        if(badgeCount>0){
        	// A numeric count takes priority. Otherwise the badge is sized from badgeText.
        	w = measureNumberWidth(paint,badgeCount);
        }else{
        	w = measureTextWidth(paint,badgeText);
        }

        float defaultW = measureDefaultTextWidth(paint);
        if(w<defaultW)w=defaultW;

        float h = w;

        //badge按钮底部或右侧超出可显示范围时，修改底部和左侧坐标
        float topY = y;
        float bottomY = topY + 2*h;
        // The badge is 2w wide and 2h tall from the top padding. Its bottom is capped at two
        // thirds of the view height.
        if(bottomY>getHeight()*2/3)
        	bottomY = getHeight()*2/3;
        
        float leftX = x;
        float rightX = leftX + 2*w;
        // Right overflow shifts the badge left: width 100, x 70 and w 20 give right 110, so left
        // becomes 60.
        if(rightX>getWidth())
        	leftX = getWidth()-2*w;
		mBadge.setBounds((int)(leftX), (int)(topY), (int)(leftX+2*w), (int)(bottomY));
		mBadge.draw(canvas);
		
        paint.setTextAlign(Align.CENTER);
    }
    
	@Override
	public int getPaddingTop() {
		// Always returns the dimension resource, so any XML top padding is ignored by each call in
		// this class.
		return getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_up);
	}
}
