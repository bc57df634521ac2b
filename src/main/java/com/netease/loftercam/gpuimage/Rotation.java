/*
 * Four rotation steps in quarter turns, starting from no rotation.
 */
package com.netease.loftercam.gpuimage;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
