/*
 * Runs a bitmap through a filter on the CPU inside the GL renderer callbacks. onSurfaceCreated
 * initialises the filter and onSurfaceChanged records the output size. Each onDrawFrame then
 * leaves the filtered bitmap in output, or null when there is nothing to draw. The image and its
 * turn must be set before a frame is drawn.
 */
package com.netease.loftercam.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders one bitmap through a filter, turned and mirrored as set, into the surface that a
 * {@link PixelBuffer} gives it.
 */
public class FilterRenderer implements GLSurfaceView.Renderer {

    private final GPUImageFilter filter;
    private Bitmap image;
    private boolean recycle;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private int width;
    private int height;
    /**
     * Result of the last frame; it is reset to null at the start of every frame, so a skipped
     * frame never leaves a stale bitmap.
     */
    Bitmap output;

    public FilterRenderer(GPUImageFilter filter) {
        // With no filter given, the base GPUImageFilter is used.
        this.filter = filter != null ? filter : new GPUImageFilter();
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        this.image = bitmap;
        this.recycle = recycle;
    }

    public void setRotation(int degrees, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = degrees;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public void deleteImage() {
        image = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        filter.onInit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        filter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        output = null;
        if (image == null || image.isRecycled() || width <= 0 || height <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // The flip is applied before the turn, so a mirrored image is then rotated; a 90 degree
        // turn of a 400 by 300 bitmap gives 300 by 400.
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        matrix.postRotate(rotation);
        Bitmap turned = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        // Scaled straight to the surface size, so the picture is stretched when the two aspect
        // ratios differ.
        Bitmap sized = Bitmap.createScaledBitmap(turned, width, height, true);
        // Copied into a mutable ARGB_8888 bitmap so that setPixels can write the filtered pixels
        // back.
        Bitmap result = sized.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.apply(pixels, width, height);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // When recycling was asked for, the source is freed after one frame; later frames return
        // early with output null until a new bitmap is set.
        if (recycle) {
            image.recycle();
            image = null;
        }
        output = result;
    }
}
