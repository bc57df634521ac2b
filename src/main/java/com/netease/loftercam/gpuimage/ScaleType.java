/*
 * The two scale modes a renderer can hold; its default is CENTER_INSIDE.
 */
package com.netease.loftercam.gpuimage;

public enum ScaleType {
    CENTER_INSIDE, CENTER_CROP
}
