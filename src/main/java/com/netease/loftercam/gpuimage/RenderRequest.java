/*
 * Resets the view's renderer to a plain GPUImageFilter and asks the view to redraw.
 */
package com.netease.loftercam.gpuimage;

class RenderRequest implements Runnable {

    final GPUImageView view;

    RenderRequest(GPUImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.renderer.setFilter(new GPUImageFilter());
        view.requestRender();
    }
}
