/*
 * Maps each pixel through a lookup image. Blue, scaled to 0..63, selects two neighbouring tiles,
 * and red and green give a fractional cell inside each. The two bilinear samples are blended by
 * blue's fraction, and that colour is mixed with the original by the intensity, keeping alpha. The
 * table is copied into an int array on each apply.
 */
package com.netease.loftercam.gpuimage;

import android.graphics.Bitmap;

/**
 * Colour lookup through a 512x512 table of 8x8 tiles of 64x64: blue picks the tile, red and
 * green the cell in it. The result is mixed with the source by the intensity (0..1).
 */
public class GPUImageLookupFilter extends TextureFilter {

    private final float intensity;

    public GPUImageLookupFilter(String data, float intensity) {
        super(data);
        this.intensity = intensity;
    }

    @Override
    public void apply(int[] argb, int width, int height) {
        Bitmap table = getTexture();
        // With no table or a zero intensity the pixels stay as they are, and the table copy is
        // skipped.
        if (table == null || intensity == 0) {
            return;
        }
        int tw = table.getWidth();
        int th = table.getHeight();
        int[] lut = new int[tw * th];
        table.getPixels(lut, 0, tw, 0, 0, tw, th);
        // Side of one tile in pixels, 512 / 8 = 64 for a standard table; the 8x8 layout is taken
        // from the width alone.
        int cell = tw / 8;
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // Example: b = 128 gives blue = 32.12, so tiles 32 and 33 are sampled with frac 0.12;
            // b = 255 gives 63, and the min below samples tile 63 twice.
            float blue = b / 255f * 63f;
            int low = (int) Math.floor(blue);
            // Red 255 lands on the last cell column (cell - 1), which is why sample clamps x0 + 1.
            float x = r / 255f * (cell - 1);
            float y = g / 255f * (cell - 1);
            float[] c1 = sample(lut, tw, th, cell, low, x, y);
            float[] c2 = sample(lut, tw, th, cell, Math.min(63, low + 1), x, y);
            float frac = blue - low;
            argb[i] = (c & 0xff000000) | (clamp(mix(r, mix(c1[0], c2[0], frac), intensity)) << 16)
                    | (clamp(mix(g, mix(c1[1], c2[1], frac), intensity)) << 8)
                    | clamp(mix(b, mix(c1[2], c2[2], frac), intensity));
        }
    }

    /** The table's colour for a tile at a fractional cell, interpolated between four cells. */
    private static float[] sample(int[] lut, int tw, int th, int cell, int tile, float x, float y) {
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(cell - 1, x0 + 1);
        int y1 = Math.min(cell - 1, y0 + 1);
        int left = (tile % 8) * cell;
        // Keeps the rows inside a table shorter than 8 tiles; for 512x512 it never changes
        // anything, since 7 * 64 = 448 = 512 - 64.
        int top = Math.min(th - cell, (tile / 8) * cell);
        float fx = x - x0;
        float fy = y - y0;
        float[] out = new float[3];
        for (int k = 0; k < 3; k++) {
            int shift = 16 - 8 * k;
            float topRow = mix((lut[(top + y0) * tw + left + x0] >> shift) & 0xff,
                    (lut[(top + y0) * tw + left + x1] >> shift) & 0xff, fx);
            float bottomRow = mix((lut[(top + y1) * tw + left + x0] >> shift) & 0xff,
                    (lut[(top + y1) * tw + left + x1] >> shift) & 0xff, fx);
            out[k] = mix(topRow, bottomRow, fy);
        }
        return out;
    }

    private static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
