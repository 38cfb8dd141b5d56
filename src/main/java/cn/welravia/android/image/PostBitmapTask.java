/*
 * Captures a bitmap state and a reset flag so that one later call to view.setImageState can run
 * wherever a Runnable is accepted.
 */
package cn.welravia.android.image;

class PostBitmapTask implements Runnable
{
	final ImageViewTouchBase view;
	private final RotatableBitmap bitmapInfo;
	private final boolean reset;

    PostBitmapTask( ImageViewTouchBase view, RotatableBitmap rb, boolean force )
    {
        this.view = view;
	    bitmapInfo = rb;
	    reset = force;
	}

    public void run()
    {
        view.setImageState(bitmapInfo, reset);
    }
}
