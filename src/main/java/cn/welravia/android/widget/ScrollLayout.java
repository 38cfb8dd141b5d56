/*
 * Horizontal pager: each child is one page, and the layout scrolls itself by whole widths.
 * onMeasure requires exact sizes, measures each child with those specs and scrolls to currentPage.
 * onLayout then places the children side by side. onInterceptTouchEvent takes a gesture once the
 * finger moves sideways past the touch slop, or at once if a snap is still animating. onTouchEvent
 * drags the content and, on release, snaps by fling velocity. snapToPage starts the Scroller, and
 * computeScroll applies its positions frame by frame.
 */
package cn.welravia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
	
	private Scroller scroller = null;
	
	private VelocityTracker velocityTracker = null;
	private OnPageChangeListener listener;
	
	//current Page index which user see
	private int currentPage = 0;
	//initial Page index which user first see;
	private int initialPage = 0;
	
	/**
	 * 0 means no drag is in progress. Any other value means this layout owns the current gesture.
	 * It is set in onInterceptTouchEvent and reset on up or cancel.
	 */
	private int dragState = 0;
	
	/**
	 * Distance in pixels that a finger must move sideways before the gesture counts as a page
	 * drag.
	 */
	private int touchSlop = 0;
	private float lastX = 0;
	private float lastY = 0;
	
	public ScrollLayout(Context context, AttributeSet attrs, int defaultStyle){
		super(context, attrs, defaultStyle);
		
		scroller = new Scroller(context);
	    currentPage = initialPage;
	    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}
	
	public ScrollLayout(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed on every layout pass. They go left to right at their measured
		// widths, and GONE children take no slot.
		int childLeft = 0;
		final int childCount = getChildCount();
		
		for(int i = 0; i < childCount; i++){
			final View childView = getChildAt(i);
			if(childView.getVisibility() != View.GONE){
				final int childWidth = childView.getMeasuredWidth();
				
				childView.layout(childLeft, 0, childLeft+childWidth, childView.getMeasuredHeight());
				
				childLeft += childWidth;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		
		// Page width is the exact spec size, and scroll positions are whole multiples of it, so a
		// size that is not exact is refused.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		
		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			// Every child gets this layout's own specs, so a child that honours an exact spec is
			// exactly one page wide.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-aligns to the current page after each measure: at width 480, page 2 gives scrollX
		// 960.
		scrollTo(currentPage * width, 0);
	}
	
	public void snapToNearestPage() {
		final int width = getWidth();
		//by the way ,you can calcuate  offset between current page and the page you want to go
		final int page = (getScrollX() + (width / 2)) / width;
		snapToPage(page);
	}
	
	public void snapToPage(int page) {
		// Clamps to the valid pages. With no children the inner min gives -1 and the max turns
		// that into 0.
		page = Math.max(0, Math.min(page, getChildCount() -1));
		// When the scroll already sits on that page, nothing animates and the listener is not
		// called.
		if (getScrollX() != (getWidth() * page)) {
		     final int delta = (getWidth() * page) - getScrollX();
		     //execute Scroller action
		     //in there should be noticed that Scroller is just as a mark for assisting scroll job,it is't a operator 
		     scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		     currentPage = page;
		     invalidate();
		     // Notifies the listener, if one is set, of any snap that moves.
		     if (listener != null) {
		         listener.onPageChanged(ScrollLayout.this, currentPage);
		     }
	    }
	}
	
	public void setCurrentPage(int page) {
	    currentPage = Math.max(0, Math.min(page, getChildCount() -1));
	    // Jumps straight to the page, with no animation and no listener call.
	    scrollTo(currentPage * getWidth(), 0);
	}
	
	@Override
	  public void computeScroll() {
		// Called during drawing. While the Scroller still runs, each frame applies its position
		// and asks for another frame until the snap ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event) ;
		
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap so the page stays where the finger caught it.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward the next page. Dragging is
			// not bounded here, and the snap on release brings the scroll back within the pages.
			int deltaX = (int) (lastX - x);
			lastX = x;
			
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			// Units of 1000 give pixels per second. A positive velocity above 500 is a rightward
			// fling to the previous page, and a negative one below -500 goes to the next page.
			velocityTracker.computeCurrentVelocity(1000);
			int xVelocity = (int) velocityTracker.getXVelocity();

            if (xVelocity > 500 && currentPage > 0) {
                snapToPage(currentPage - 1);
            } else if (xVelocity < -500 && currentPage < getChildCount() - 1) {
                snapToPage(currentPage + 1);
            } else {
                snapToNearestPage();
            }

            // The tracker is released after each gesture and obtained again on the next event.
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
			
            dragState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		}
		
		// Every event is consumed, so touches are not passed back to the parent.
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		final int action = ev.getAction();
		
		// Once a drag has begun, each later move is taken without further checks.
		if (action == MotionEvent.ACTION_MOVE && dragState != 0) {
			return true;
		}
		
		final float x = ev.getX();
		final float y = ev.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			// A touch that lands while a snap is still animating is intercepted at once so the
			// user can catch the moving page.
			dragState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastX is not updated on move here, so the distance is measured from the down point.
			// Only the horizontal distance is compared.
			if ((int) Math.abs(lastX - x) > touchSlop) {
				dragState = 1;
			}
			break;
		}
		
		intercept = dragState != 0;
		return intercept;
	}
	
	/**
	 * Receives the clamped target page whenever snapToPage starts a move.
	 */
	public interface OnPageChangeListener {
		void onPageChanged(ScrollLayout view, int newPage);
	}

}
