package com.netease.loftercam.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * The identity filter and the base of all others. The pixel work is done on the CPU in
 * {@link #apply(int[], int, int)}, on ARGB pixels in row order; the GL program only carries the
 * shader handles and uniforms that subclasses set.
 */
public class GPUImageFilter {

    protected int outputWidth;
    protected int outputHeight;
    private final String vertexShader;
    private final String fragmentShader;
    private int program;

    public GPUImageFilter() {
        this(null, null);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void onInit() {
        program = GLES20.glCreateProgram();
    }

    public int getProgram() {
        return program;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDraw() {
        GLES20.glUseProgram(program);
    }

    public void setFloat(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    public void setPoint(int location, PointF point) {
        GLES20.glUniform2f(location, point.x, point.y);
    }

    public void setInteger(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    /** Filters the pixels in place; the identity filter leaves them as they are. */
    public void apply(int[] argb, int width, int height) {
    }

    static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
