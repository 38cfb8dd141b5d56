package cn.welravia.android.stubserver;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Stands in for the zoom buttons' own window, which Robolectric's ZoomButtonsController shadow does not build:
 * showing them, their speed and their enabled states are kept here.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons extends ShadowZoomButtonsController {
    /** The controller made last. */
    public static ShadowZoomButtons latest;
    public boolean visible, zoomInEnabled, zoomOutEnabled;

    @Override
    @Implementation
    protected void __constructor__(View owner) {
        latest = this;
    }

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Ignores the speed, unlike Android's ZoomButtonsController, which uses it as the delay
     * between repeated zoom callbacks.
     */
    @Implementation
    protected void setZoomSpeed(long speed) {
    }

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
        zoomInEnabled = enabled;
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
        zoomOutEnabled = enabled;
    }
}
