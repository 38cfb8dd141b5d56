/*
 * Shows a bitmap through a matrix built from two parts: baseMatrix rotates and fits the bitmap
 * into the view, capped at 3x, and suppMatrix holds the user's zoom and pan on top. getScale reads
 * suppMatrix alone, so 1 means the fitted size and maxZoom limits zoom relative to it. A bitmap
 * set before the view has a width is kept as a pending task and applied in onLayout, which also
 * refits baseMatrix to the new size. The zoom and pan methods change suppMatrix and push the
 * product to setImageMatrix, and some call center to pull the image back into the view.
 */
package cn.welravia.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * ImageViewTouchBase. Provides scaling and panning features. Suitable to be
 * used as a base class.
 * 
 */
abstract class ImageViewTouchBase extends ImageView {

	float maxZoom;
	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	/**
	 * One array shared by getMatrixValue; each call overwrites it.
	 */
	private final float[] matrixValues = new float[9];
	protected final RotatableBitmap bitmapHolder = new RotatableBitmap(null);

	/**
	 * -1 until the first layout; only computeMaxZoom reads them.
	 */
	int viewWidth = -1;
	int viewHeight = -1;

	protected Handler handler = new Handler();
	private Runnable pendingRunnable = null;
	private BitmapRecycler bitmapRecycler;

	public interface BitmapRecycler {
		void recycle(Bitmap bitmap);
	}

	public ImageViewTouchBase(Context context) {
		super(context);
		initImageView();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageView();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
		// The task is cleared before it runs, so one that defers again during the run is kept for
		// the next layout.
		Runnable run = pendingRunnable;
		if (run != null) {
			pendingRunnable = null;
			run.run();
		}
		if (bitmapHolder.getBitmap() != null) {
			// Refits the base to the new size while suppMatrix, the user's zoom and pan, is kept.
			computeBaseMatrix(bitmapHolder, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Tracking the press is what lets onKeyUp see isTracking() and use back as a zoom
			// reset.
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			// Back first undoes any zoom and is consumed; at scale 1 it goes on to the normal back
			// handling.
			if (getScale() > 1f) {
				zoomToScale(1f);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setBitmapInternal(bitmap, 0);
	}

	private void setBitmapInternal(Bitmap bitmap, int rotation) {
		super.setImageBitmap(bitmap);
		Drawable d = getDrawable();
		if (d != null) {
			d.setDither(true);
		}
		Bitmap old = bitmapHolder.getBitmap();
		bitmapHolder.setBitmap(bitmap);
		bitmapHolder.setRotation(rotation);

		// The old bitmap goes to the recycler only when a different bitmap replaces it and a
		// recycler is set.
		if (old != null && old != bitmap && bitmapRecycler != null) {
			bitmapRecycler.recycle(old);
		}
	}

	public void setBitmap(Bitmap bitmap, boolean reset) {
		setImageState(new RotatableBitmap(bitmap), reset);
	}

	public void setImageState(RotatableBitmap image, boolean reset) {
		// Without a width the fit cannot be computed; the image waits for onLayout, and a later
		// call before layout replaces it.
		if (getWidth() <= 0) {
			pendingRunnable = new PostBitmapTask(this, image, reset);
			return;
		}
		if (image.getBitmap() != null) {
			computeBaseMatrix(image, baseMatrix);
			setBitmapInternal(image.getBitmap(), image.getRotation());
		} else {
			baseMatrix.reset();
			setImageBitmap(null);
		}
		// Without reset the user's zoom and pan carry over to the new image.
		if (reset) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
		maxZoom = computeMaxZoom();
	}

	protected void center(boolean horizontalCentering, boolean verticalCentering) {
		if (bitmapHolder.getBitmap() == null)
			return;
		Matrix m = getImageViewMatrix();
		RectF rect = new RectF(0, 0, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap().getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;
		if (verticalCentering) {
			int height2 = getHeight();
			if (height < height2) {
				// A smaller image is centred, e.g. 800 high with top 50 in a 1000-high view moves
				// by 100 - 50 = 50; a larger one only has a gap at its top or bottom edge closed.
				deltaY = (height2 - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < height2) {
				deltaY = getHeight() - rect.bottom;
			}
		}
		if (horizontalCentering) {
			int width2 = getWidth();
			if (width < width2) {
				deltaX = (width2 - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < width2) {
				deltaX = width2 - rect.right;
			}
		}
		panBy(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	private void initImageView() {
		setScaleType(ScaleType.MATRIX);
	}

	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	protected float getMatrixScale(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	public float getScale() {
		return getMatrixScale(suppMatrix);
	}

	private void computeBaseMatrix(RotatableBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getDisplayWidth();
		float h = bitmap.getDisplayHeight();
		matrix.reset();
		// Fits inside the view but enlarges by at most 3x: a 400x300 bitmap in a 1000x1500 view
		// gives min(2.5, 3) = 2.5 and is shifted down by (1500 - 750) / 2 = 375.
		float scale = Math.min(Math.min(viewWidth / w, 3.0F), Math.min(viewHeight / h, 3.0F));
		// Rotation comes first, so the scale and centring use the rotated display size.
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		// Base first, then the user's change, so suppMatrix works in view coordinates.
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	protected float computeMaxZoom() {
		if (bitmapHolder.getBitmap() == null)
			return 1F;
		// Before the first layout the view sizes are -1, the ratios are negative and the result is
		// 1.
		float mx = (float) bitmapHolder.getDisplayWidth() / (float) viewWidth;
		float my = (float) bitmapHolder.getDisplayHeight() / (float) viewHeight;
		// Twice the larger ratio of bitmap size to view size: 4000x3000 in 1000x1500 gives max(4,
		// 2) * 2 = 8.
		// Never below 1, the fitted size.
		return Math.max((float) Math.max(mx, my) * 2, 1F);
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		if (scale > maxZoom) {
			scale = maxZoom;
		}
		float oldScale = getScale();
		// Scales relative to the current scale: going from 2 to 3 post-scales suppMatrix by 1.5
		// about the given point; only the upper limit is applied.
		float deltaScale = scale / oldScale;
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	protected void zoomToScale(float scale) {
		zoomTo(scale, getWidth() / 2F, getHeight() / 2F);
	}

	protected void zoomToPointCentered(float scale, float pointX, float pointY) {
		float cX = getWidth() / 2F;
		float cY = getHeight() / 2F;
		// The point is first panned to the view centre and the zoom is made about the centre, so
		// the point stays there until center() corrects the edges.
		panByAndRedraw(cX - pointX, cY - pointY);
		zoomTo(scale, cX, cY);
	}

	public void zoomIn() {
		zoomInBy(1.25F);
	}

	public void zoomOut() {
		zoomOutBy(1.25F);
	}

	protected void zoomInBy(float scale) {
		// The limit is checked before the step, so from 7 with a maxZoom of 8 one step reaches
		// 8.75; no recentering follows.
		if (getScale() >= maxZoom) {
			return;
		}
		if (bitmapHolder.getBitmap() == null) {
			return;
		}
		float cX = getWidth() / 2F;
		float cY = getHeight() / 2F;
		suppMatrix.postScale(scale, scale, cX, cY);
		setImageMatrix(getImageViewMatrix());
	}

	protected void zoomOutBy(float scale) {
		if (bitmapHolder.getBitmap() == null)
			return;
		float cX = getWidth() / 2F;
		float cY = getHeight() / 2F;
		Matrix tmp = new Matrix(suppMatrix);
		tmp.postScale(1F / scale, 1F / scale, cX, cY);
		// The step is tried on a copy: going below 1, e.g. 1.1 / 1.25 = 0.88, resets suppMatrix to
		// plain scale 1, which also drops the pan.
		if (getMatrixScale(tmp) < 1F) {
			suppMatrix.setScale(1F, 1F, cX, cY);
		} else {
			suppMatrix.postScale(1F / scale, 1F / scale, cX, cY);
		}
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	protected void panBy(float dx, float dy) {
		// Only changes suppMatrix; callers call setImageMatrix to show it.
		suppMatrix.postTranslate(dx, dy);
	}

	protected void panByAndRedraw(float dx, float dy) {
		panBy(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
}
