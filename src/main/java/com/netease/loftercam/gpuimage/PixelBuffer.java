package com.netease.loftercam.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * An off-screen surface of a fixed size: the renderer set on it draws one frame, which
 * {@link #getBitmap()} hands back.
 */
public class PixelBuffer {

    private final int width;
    private final int height;
    private GLSurfaceView.Renderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    public Bitmap getBitmap() {
        if (!(renderer instanceof FilterRenderer)) {
            return null;
        }
        renderer.onDrawFrame(null);
        return ((FilterRenderer) renderer).output;
    }

    public void destroy() {
        renderer = null;
    }
}
