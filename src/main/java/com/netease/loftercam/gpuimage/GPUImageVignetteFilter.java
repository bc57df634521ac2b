/*
 * Darkens each pixel using the texture stretched to the image size. Each channel is multiplied by
 * a factor between 1 and texture/255, set by the strength, and alpha is kept.
 */
package com.netease.loftercam.gpuimage;

/**
 * Vignette: each pixel is multiplied by the texture stretched over the image, mixed in by the
 * strength.
 */
public class GPUImageVignetteFilter extends TextureFilter {

    private final float strength;

    public GPUImageVignetteFilter(String texture, float strength) {
        super(texture);
        this.strength = strength;
    }

    @Override
    public void apply(int[] argb, int width, int height) {
        int[] tex = texturePixels(width, height);
        if (tex == null) {
            return;
        }
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int t = tex[i];
            // Example: strength 0.5 and a texture channel of 0 halve that channel; a white
            // texture, or strength 0, leaves it as it is.
            argb[i] = (c & 0xff000000)
                    | (clamp(((c >> 16) & 0xff) * (1 - strength + strength * ((t >> 16) & 0xff) / 255f)) << 16)
                    | (clamp(((c >> 8) & 0xff) * (1 - strength + strength * ((t >> 8) & 0xff) / 255f)) << 8)
                    | clamp((c & 0xff) * (1 - strength + strength * (t & 0xff) / 255f));
        }
    }
}
