/*
 * Pairs a bitmap with a rotation in degrees. It gives the on-screen size with width and height
 * swapped for odd multiples of 90, and it builds a matrix that turns the bitmap about its centre.
 */
package cn.welravia.android.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
	private Bitmap bitmap;
	private int    rotation;

	public RotatableBitmap( Bitmap bm )
	{
		bitmap = bm;
		rotation = 0;
	}

	public void setRotation( int rotation )
	{
		this.rotation = rotation;
	}

	public int getRotation()
	{
		return rotation;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bm)
	{
		bitmap = bm;
	}

	public Matrix getRotateMatrix()
	{
		Matrix matrix = new Matrix();
		// Rotate around the bitmap center if a rotation is set
		if (rotation != 0)
		{
			// Example: a 100x50 bitmap at 90 degrees has its centre (50,25) moved to the origin,
			// is rotated, and then lands at (25,50), the centre of the 50x100 display box.
			matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
			matrix.postRotate(rotation);
			matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		}

		return matrix;
	}

	public boolean isRotated()
	{
		// Integer division means 90 gives 1 (rotated), 180 gives 2 (not rotated), 270 gives 3
		// (rotated) and -90 gives -1 (rotated), while 45 gives 0 (not rotated).
		return rotation / 90 % 2 != 0;
	}

	public int getDisplayHeight()
	{
		return isRotated() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public int getDisplayWidth()
	{
		return isRotated() ? bitmap.getHeight() : bitmap.getWidth();
	}
}
