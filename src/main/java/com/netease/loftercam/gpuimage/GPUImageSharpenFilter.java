/*
 * Sharpens each channel by the gap between a pixel and its four direct neighbours, keeping alpha.
 * Neighbours are read from a copy, so pixels already written never feed later ones.
 */
package com.netease.loftercam.gpuimage;

/**
 * Sharpens with a 3x3 kernel: the centre weighs 1 + 4 * sharpness, each of its four neighbours
 * -sharpness.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public void apply(int[] argb, int width, int height) {
        int[] src = argb.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Neighbours off the image clamp to the edge: at x = 0 the left neighbour is the
                // pixel itself.
                int[] n = {src[y * width + Math.max(0, x - 1)], src[y * width + Math.min(width - 1, x + 1)],
                        src[Math.max(0, y - 1) * width + x], src[Math.min(height - 1, y + 1) * width + x]};
                int out = src[i] & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float sum = 0;
                    for (int k : n) {
                        sum += (k >> shift) & 0xff;
                    }
                    // Example: sharpness 0.5, a centre of 100 and neighbours summing 320 give 100
                    // * 3 - 160 = 140; the weights sum to 1, so flat areas stay as they are.
                    out |= clamp(((src[i] >> shift) & 0xff) * (1 + 4 * sharpness) - sum * sharpness) << shift;
                }
                argb[i] = out;
            }
        }
    }
}
