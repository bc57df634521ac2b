package com.netease.loftercam.gpuimage;

/**
 * Film grain: the texture, stretched over the image, lightens or darkens each pixel by how far
 * its brightness lies from mid grey, times the strength.
 */
public class GPUImageGrainFilter extends TextureFilter {

    private final float strength;

    public GPUImageGrainFilter(String texture, float strength) {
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
            int t = tex[i];
            float delta = ((((t >> 16) & 0xff) + ((t >> 8) & 0xff) + (t & 0xff)) / 3f - 128f) * 2f * strength;
            int c = argb[i];
            argb[i] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) + delta) << 16)
                    | (clamp(((c >> 8) & 0xff) + delta) << 8) | clamp((c & 0xff) + delta);
        }
    }
}
