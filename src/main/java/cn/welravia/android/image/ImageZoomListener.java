/*
 * Passes zoom-button events to the wrapped ImageViewTouch. Each zoom step zooms in or out and then
 * refreshes the buttons, and the buttons are also refreshed whenever they become visible.
 */
package cn.welravia.android.image;

import android.widget.ZoomButtonsController;

class ImageZoomListener implements ZoomButtonsController.OnZoomListener
{
    
	final ImageViewTouch touchView;
	
	ImageZoomListener( ImageViewTouch touch )
	{
        touchView = touch;
	}

	public void onVisibilityChanged( boolean visible )
	{
		if ( visible )
		{
			touchView.updateZoomButtons();
		}
	}

	public void onZoom( boolean zoomIn )
	{
		if ( zoomIn )
		{
			touchView.zoomIn();
		}
		else
		{
			touchView.zoomOut();
		}

		touchView.updateZoomButtons();
	}
}
