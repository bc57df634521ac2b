/*
 * Two-pass sampling filter whose passes share blur parameters but step in different directions:
 * the first pass offsets horizontally and the second vertically. Uniform locations are looked up
 * and values written in initUniformLocations, which runs after group initialisation and again on
 * each output-size change, so texel offsets follow the current output size. The protected fields
 * reach the shaders only through that method.
 */
package com.netease.loftercam.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

public class TwoPassTextureSamplingFilter extends TwoPassFilter {

    protected int firstTexelWidthHandle, secondTexelWidthHandle;
    protected int firstTexelHeightHandle, secondTexelHeightHandle;
    protected float aspectRatio = 1f;
    protected PointF blurCenter = new PointF(0.5f, 0.5f);
    protected float blurRadius = 0.125f;
    protected float outRadius = 0.25f;
    protected float theta = 0.0f;
    protected int blurMode = 0;

    protected int firstAspectRatioHandle;
    protected int firstBlurCenterHandle;
    protected int firstRadiusHandle, secondRadiusHandle;
    protected int firstOutRadiusHandle, secondOutRadiusHandle;
    protected int firstThetaHandle, secondThetaHandle;
    protected int firstBlurModeHandle, secondBlurModeHandle;

    protected int secondAspectRatioHandle;
    protected int secondBlurCenterHandle;

    public TwoPassTextureSamplingFilter(String vertexShaderString, String fragmentShaderString, String vertexShaderString2, String fragmentShaderString2) {
        super(vertexShaderString, fragmentShaderString, vertexShaderString2, fragmentShaderString2);
    }

    @Override
    public void onInit() {
        // The parent initialisation runs first so both programs exist before their uniform
        // locations are queried.
        super.onInit();
        initUniformLocations();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // Rerun after super so the texel offsets, computed from outputWidth and outputHeight,
        // match the new size.
        initUniformLocations();
    }

    /**
     * Multiplier for the second pass's vertical texel offset; the default 1.0 gives exactly one
     * texel, 1/outputHeight.
     */
    public float getSecondPassScale() {
        return 1.0f;
    }

    /**
     * Multiplier for the first pass's horizontal texel offset; the default 1.0 gives exactly one
     * texel, 1/outputWidth.
     */
    public float getFirstPassScale() {
        return 1.0f;
    }

    /**
     * Indexes 0 and 1 are the two passes added by TwoPassFilter, in that order. A uniform name a
     * shader does not declare gets location -1.
     */
    protected void initUniformLocations() {
        //first pass shader uniform locations
        GPUImageFilter filter1 = filters.get(0);
        float radio1 = getFirstPassScale();
        firstTexelWidthHandle = GLES20.glGetUniformLocation(
                filter1.getProgram(), "texelWidthOffset");
        firstTexelHeightHandle = GLES20.glGetUniformLocation(
                filter1.getProgram(), "texelHeightOffset");
        // Horizontal step only: with scale 1.0 and outputWidth 720, the offset is 1/720, about
        // 0.00139, and the vertical offset is 0.
        filter1.setFloat(firstTexelWidthHandle, radio1 / outputWidth);
        filter1.setFloat(firstTexelHeightHandle, 0.0f);

        firstAspectRatioHandle = GLES20.glGetUniformLocation(filter1.getProgram(), "aspectRatio");
        firstBlurCenterHandle = GLES20.glGetUniformLocation(filter1.getProgram(), "blurCenter");
        firstRadiusHandle = GLES20.glGetUniformLocation(filter1.getProgram(), "radius");
        firstOutRadiusHandle = GLES20.glGetUniformLocation(filter1.getProgram(), "outRadius");
        firstThetaHandle = GLES20.glGetUniformLocation(filter1.getProgram(), "theta");
        firstBlurModeHandle = GLES20.glGetUniformLocation(filter1.getProgram(), "blurMode");

        filter1.setFloat(firstAspectRatioHandle, aspectRatio);
        // The first pass gets y flipped, so a blurCenter.y of 0.3 is sent as 0.7; the second pass
        // gets the centre unchanged.
        filter1.setPoint(firstBlurCenterHandle, new PointF(blurCenter.x, 1.0f - blurCenter.y));
        filter1.setFloat(firstRadiusHandle, blurRadius);
        filter1.setFloat(firstOutRadiusHandle, outRadius);
        filter1.setFloat(firstThetaHandle, theta);
        filter1.setInteger(firstBlurModeHandle, blurMode);

        //second pass shader uniform locations
        GPUImageFilter filter2 = filters.get(1);
        float radio2 = getSecondPassScale();
        secondTexelWidthHandle = GLES20.glGetUniformLocation(
                filter2.getProgram(), "texelWidthOffset");
        secondTexelHeightHandle = GLES20.glGetUniformLocation(
                filter2.getProgram(), "texelHeightOffset");
        filter2.setFloat(secondTexelWidthHandle, 0.0f);
        // Vertical step only: with scale 1.0 and outputHeight 1280, the offset is 1/1280, about
        // 0.00078, and the horizontal offset is 0.
        filter2.setFloat(secondTexelHeightHandle, radio2 / outputHeight);

        secondAspectRatioHandle = GLES20.glGetUniformLocation(filter2.getProgram(), "aspectRatio");
        secondBlurCenterHandle = GLES20.glGetUniformLocation(filter2.getProgram(), "blurCenter");
        secondRadiusHandle = GLES20.glGetUniformLocation(filter2.getProgram(), "radius");
        secondOutRadiusHandle = GLES20.glGetUniformLocation(filter2.getProgram(), "outRadius");
        secondThetaHandle = GLES20.glGetUniformLocation(filter2.getProgram(), "theta");
        secondBlurModeHandle = GLES20.glGetUniformLocation(filter2.getProgram(), "blurMode");

        filter2.setFloat(secondAspectRatioHandle, aspectRatio);
        filter2.setPoint(secondBlurCenterHandle, blurCenter);
        filter2.setFloat(secondRadiusHandle, blurRadius);
        filter2.setFloat(secondOutRadiusHandle, outRadius);
        // The second pass gets π minus theta: theta 0 becomes π, while theta π/2 gives both passes
        // π/2.
        filter2.setFloat(secondThetaHandle, (float) Math.PI - theta);
        filter2.setInteger(secondBlurModeHandle, blurMode);
    }
}
