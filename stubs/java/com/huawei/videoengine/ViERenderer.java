package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the media engine's video renderer (com.huawei.videoengine.ViERenderer): hands out
 * the surfaces the engine draws the local and remote video on.
 */
public class ViERenderer {
    private static SurfaceView localRenderer;

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGL) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateLocalRenderer(Context context) {
        localRenderer = new SurfaceView(context);
        return localRenderer;
    }

    public static void FreeLocalRenderResource() {
        localRenderer = null;
    }

    public static void setSurfaceNull(SurfaceView surfaceView) {
    }
}
