/*
 * Moves each channel toward or away from the pixel's luminance by the saturation factor, keeps
 * alpha, and clamps every result to 0..255.
 */
package com.netease.loftercam.gpuimage;

/**
 * Saturation: 1 leaves the colours, 0 gives grey, above 1 strengthens them.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void apply(int[] argb, int width, int height) {
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // Example: (200, 100, 50) has lum about 117.6; saturation 0 gives grey 118, while 2
            // pushes red to 282 (clamped to 255) and blue to -18 (clamped to 0).
            float lum = 0.2125f * r + 0.7154f * g + 0.0721f * b;
            argb[i] = (c & 0xff000000) | (clamp(lum + (r - lum) * saturation) << 16)
                    | (clamp(lum + (g - lum) * saturation) << 8) | clamp(lum + (b - lum) * saturation);
        }
    }
}
