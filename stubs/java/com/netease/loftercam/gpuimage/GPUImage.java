// Stand-in for the live GL preview of the older camera screen: on a device it draws the camera's
// frames through the chosen filter onto the GLSurfaceView, which needs the device's GL. Here it
// keeps the filter and starts the camera's preview; the chosen filter reaches the saved picture
// through GPUImageView.
package com.netease.loftercam.gpuimage;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE }

    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GPUImageRenderer(view.getContext()));
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.setDisplayOrientation(degrees);
        camera.startPreview();
    }
}
