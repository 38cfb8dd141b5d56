/*
 * Tracks the finger's raw Y between touch events and offers each gesture to an OverScrollListener.
 * Down and up events go straight to the listener. A move goes first to onScrollMove, then to
 * onOverScrollTop when the list sits at its top and the finger moves down, or to
 * onOverScrollBottom when it sits at its bottom and the finger moves up. When the listener
 * consumes an event, the normal ListView scrolling is skipped. Until setOverScrollListener is
 * called, a NoOpScrollOverListener is used.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Sniffs and intercepts the screen touch events which need to make the PullDownView scroll.
 */
public class ScrollOverListView extends ListView {

	/**
	 * Raw Y of the last event, used to compute the move delta for each event.
	 */
	private int lastY;

	/**
	 * Positions up to this index count as the top of the list.
	 */
	private int topPosition;

	/**
	 * Number of trailing adapter items left out when checking whether the bottom is reached.
	 */
	private int bottomPosition;

	public ScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState();
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	public ScrollOverListView(Context context) {
		super(context);
		initState();
	}

	private void initState() {
		topPosition = 0;
		bottomPosition = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded even when a child takes the event, so the first move
			// delta starts from the right point.
			lastY = (int) ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isDealt = false;

		int action = event.getAction();
		int y = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			isDealt = overScrollListener.onTouchDown(event);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isDealt = overScrollListener.onTouchUp(event);
			break;

		case MotionEvent.ACTION_MOVE:
			final int itemCount = getChildCount();

			// Without children there is no first or last view to measure, and getChildAt(0) would
			// be null.
			if (itemCount == 0) {
				break;
			}

			// Example: 20 adapter items with bottomPosition 1 gives 19. The bottom counts as
			// reached when the first visible position plus the child count is at least 19.
			int count = getAdapter().getCount() - bottomPosition;
			// A positive d means the finger moved down. Example: lastY 400 and y 430 give d 30.
			int d = y - lastY;
			final int top = getChildAt(0).getTop();
			final int listPaddingTop = getListPaddingTop();
			final int bottom = getChildAt(itemCount - 1).getBottom();
			// Height minus bottom padding is the lower edge of the content area; the last child
			// must end at or above it.
			final int listPaddingBottom = getHeight() - getPaddingBottom();
			final int firstVisibleItem = getFirstVisiblePosition();

			// onScrollMove gets the first chance. If it consumes the move, the edge checks are
			// skipped.
			isDealt = overScrollListener.onScrollMove(event, d);

			if (isDealt) {
				break;
			}

			if ((firstVisibleItem <= topPosition) && (top >= listPaddingTop)
					&& (d > 0) && overScrollListener.onOverScrollTop(event, d)) {
				isDealt = true;
			} else if ((firstVisibleItem + itemCount >= count)
					&& (bottom <= listPaddingBottom) && (d < 0)
					&& overScrollListener.onOverScrollBottom(event, d)) {
				isDealt = true;
			}
			break;

		default:
			break;
		}

		// Updated after every event, so d is always the change since the previous event, not since
		// the touch began.
		lastY = y;

		if (isDealt) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	public void setBottomPosition(int position) {
		// Only negative values are rejected; 0 is accepted and means no item is left out.
		if (position < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		}

		bottomPosition = position;
	}

	public void setOverScrollListener(OverScrollListener listener) {
		overScrollListener = listener;
	}

	/**
	 * The field initializer runs before any constructor body, so a listener is always present
	 * before touch events arrive.
	 */
	private OverScrollListener overScrollListener = new NoOpScrollOverListener(
			this);

	public interface OverScrollListener {
		boolean onTouchDown(MotionEvent event);

		boolean onTouchUp(MotionEvent event);

		boolean onScrollMove(MotionEvent event, int d);

		boolean onOverScrollTop(MotionEvent event, int d);

		boolean onOverScrollBottom(MotionEvent event, int d);
	}

}
