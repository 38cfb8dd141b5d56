/*
 * Turns a SeekBar on its side. The measure and size callbacks swap width and height, drawing
 * rotates the canvas by -90 degrees, and touches set progress from the y position, with the top as
 * maximum.
 */
package cn.welravia.android.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 垂直的seekbar
 *
 */
public class VerticalSeekBar extends SeekBar {

  public VerticalSeekBar(Context context) {
    super(context);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(h, w, oldh, oldw);
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec,
      int heightMeasureSpec) {
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.rotate(-90);
    // Rotation alone leaves the drawing outside the view, and translating by -height brings it
    // back into bounds.
    canvas.translate(-getHeight(), 0);
    super.onDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
    case MotionEvent.ACTION_UP:
      int i = 0;
      // The y axis is inverted. With max 15 and height 300, a touch at y 100 gives 15 - (int)(15 *
      // 100 / 300) = 10.
      i = getMax()
          - (int) (getMax() * event.getY() / getHeight());
      setProgress(i);

      break;
    case MotionEvent.ACTION_CANCEL:
      break;
    }
    return true;
  }

  @Override
  public synchronized void setProgress(int progress) {
    super.setProgress(progress);
    // Re-runs the size callback after every change so the base class recomputes its drawable
    // bounds with the swapped dimensions.
    onSizeChanged(getWidth(), getHeight(), 0, 0);
  }
}
