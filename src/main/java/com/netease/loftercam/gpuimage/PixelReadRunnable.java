/*
 * Reads a centred region of the current GL framebuffer into a caller-supplied IntBuffer, flipped
 * vertically, then releases a semaphore so a waiting thread knows the pixels are ready. It must
 * run on the thread that holds the GL context.
 */
package com.netease.loftercam.gpuimage;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

class PixelReadRunnable implements Runnable {

    final GPUImageView view;
    final int bitmapWidth;
    final int bitmapHeight;
    final int targetWidthView;
    final int targetHeightView;
    final IntBuffer pixelBufferInt;
    final Semaphore semaphore;

    PixelReadRunnable(GPUImageView view, int bitmapWidth, int bitmapHeight, final int targetWidthView, final int targetHeightView, IntBuffer pixelBufferInt, Semaphore semaphore) {
        this.view = view;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.targetWidthView = targetWidthView;
        this.targetHeightView = targetHeightView;
        this.pixelBufferInt = pixelBufferInt;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        final IntBuffer pixelBufferIntA = IntBuffer.allocate(bitmapWidth * bitmapHeight);
        // The origin centres a bitmap-sized window in the view; for example, a 1080x1920 view and
        // a 1080x1440 bitmap give x=0, y=240.
        GLES20.glReadPixels((targetWidthView - bitmapWidth) / 2, (targetHeightView - bitmapHeight) / 2, bitmapWidth, bitmapHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBufferIntA);
        for (int i = 0; i < bitmapHeight; ++i) {
            for (int j = 0; j < bitmapWidth; ++j) {
                int pixel = pixelBufferIntA.get(i * bitmapWidth + j);
                // GL rows run bottom-up, so source row i is written to row bitmapHeight-1-i; with
                // height 3, row 0 lands in row 2.
                pixelBufferInt.put((bitmapHeight - i - 1) * bitmapWidth + j, pixel);
            }
        }
        semaphore.release();
    }
}
