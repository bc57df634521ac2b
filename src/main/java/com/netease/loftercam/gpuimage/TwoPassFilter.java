/*
 * Builds a two-stage filter group from two vertex/fragment shader pairs. The first pair's filter
 * is added to the group before the second's, and subclasses reach the two by that order.
 */
package com.netease.loftercam.gpuimage;

public class TwoPassFilter extends GPUImageFilterGroup {

    //vertexShaderString，fragmentShaderString 第一个filter的shader
    //vertexShaderString2，fragmentShaderString2 第二个filter的shader

    public TwoPassFilter(String vertexShaderString, String fragmentShaderString, String vertexShaderString2, String fragmentShaderString2) {
        super(null);
        addFilter(new GPUImageFilter(vertexShaderString, fragmentShaderString));
        addFilter(new GPUImageFilter(vertexShaderString2, fragmentShaderString2));
    }
}
