package com.netease.loftercam.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.InputStream;

/**
 * A filter that reads a second image: a lookup table or a texture. The source is either the
 * text form of an image ({@code ImageUtils.bitmapToString}), an APK path such as
 * "/assets/res/grain.jpg", or a file path.
 */
abstract class TextureFilter extends GPUImageFilter {

    private final String source;
    private Bitmap texture;

    TextureFilter(String source) {
        this.source = source;
    }

    Bitmap getTexture() {
        if (texture == null && source != null && !source.isEmpty()) {
            texture = decode(source);
        }
        return texture;
    }

    private static Bitmap decode(String source) {
        try {
            if (source.startsWith("/assets/")) {
                InputStream in = TextureFilter.class.getResourceAsStream(source);
                try {
                    return in == null ? null : BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
            if (new java.io.File(source).isFile()) {
                return BitmapFactory.decodeFile(source);
            }
            byte[] bytes = Base64.decode(source, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The texture's pixels scaled to width x height, or null without a texture. */
    int[] texturePixels(int width, int height) {
        Bitmap tex = getTexture();
        if (tex == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(tex, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
