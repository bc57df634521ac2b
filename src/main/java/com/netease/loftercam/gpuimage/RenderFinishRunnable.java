/*
 * Draws the renderer's current filter once, then releases the semaphore so a thread blocked on it
 * can continue after the draw call.
 */
package com.netease.loftercam.gpuimage;

import java.util.concurrent.Semaphore;

class RenderFinishRunnable implements Runnable {

    final GPUImageRenderer renderer;
    final Semaphore semaphore;

    RenderFinishRunnable(GPUImageRenderer renderer, Semaphore semaphore) {
        this.renderer = renderer;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        renderer.filter.onDraw();
        semaphore.release();
    }
}
