/*
 * Adds touch control to the zoomable image view. One-finger events go to a GestureDetector for
 * dragging, double-tap zoom and showing the zoom buttons, and events with more pointers go to a
 * ScaleGestureDetector for pinch zoom. Both listeners act through the base class's zoom and pan
 * methods, which change suppMatrix and pull the image back into the view.
 */
package cn.welravia.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ZoomButtonsController;

/**
 * ImageView which supports dragging, double-tap zoom and pinch zoom.
 * 
 */
public class ImageViewTouch extends ImageViewTouchBase {

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private ZoomButtonsController zoomButtons;

	public ImageViewTouch(Context context) {
		super(context);
		initImageView();
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageView();
	}

	private void initImageView() {
		gestureDetector = new GestureDetector(getContext(), new GestureListener());
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// zoomButtons is set only here, so onDetachedFromWindow and onDown rely on the view having
		// been attached first.
		setupZoomButtons(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		zoomButtons.setVisible(false);
	}

	private void setupZoomButtons(View root) {
		zoomButtons = new ZoomButtonsController(root);
		zoomButtons.setAutoDismissed(true);
		zoomButtons.setZoomSpeed(100);
		zoomButtons.setOnZoomListener(new ImageZoomListener(this));
	}

	final void updateZoomButtons() {
		float scale = getScale();
		zoomButtons.setZoomInEnabled(scale < maxZoom);
		zoomButtons.setZoomOutEnabled(scale > 1);
	}

	protected void translateAndFit(float dx, float dy) {
		super.panBy(dx, dy);
		// Recentering after the pan stops the image leaving a gap at an edge, and keeps it centred
		// when it is smaller than the view.
		center(true, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return event.getPointerCount() == 1 ? gestureDetector.onTouchEvent(event) : scaleDetector.onTouchEvent(event);
	}

	/**
	 * Detector of scale gesture.
	 */
	private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		private float startSpan;
		private float currentSpan;
		private float focusX;
		private float focusY;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			startSpan = detector.getCurrentSpan();
			currentSpan = detector.getCurrentSpan();
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			currentSpan = detector.getCurrentSpan();
			// Span changes under 10 px are ignored, so a resting pinch does not zoom.
			if (Math.abs(currentSpan - startSpan) < 10) {
				return false;
			}
			// Scales by the span ratio: at scale 1.5 a span growing from 200 to 300 px asks for
			// 2.25, capped at maxZoom in zoomTo.
			float targetScale = getScale() * currentSpan / startSpan;
			zoomToPointCentered(targetScale, focusX, focusY);
			// The next step is measured from this span, about the view centre where the pinch
			// point now sits.
			startSpan = currentSpan;
			focusX = getWidth() / 2f;
			focusY = getHeight() / 2f;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {}
	}

	/**
	 * Detector of drag gesture.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Drags pan only when zoomed past the fitted size; distances are negated because
			// GestureDetector reports the previous position minus the current one.
			if (getScale() > 1f)
				translateAndFit(-distanceX, -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here is needed for the detector to go on reporting scrolls and double
			// taps for this gesture.
			zoomButtons.setVisible(true);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// At 2x or more a double tap returns to the fitted scale; otherwise it zooms to 3x
			// centred on the tap, or to maxZoom if that is lower.
			if (getScale() >= 2f) {
				zoomToScale(1f);
			} else {
				zoomToPointCentered(3f, e.getX(), e.getY());
			}
			return false;
		}
	}
}
