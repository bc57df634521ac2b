package com.netease.loftercam.gpuimage;

/** What the on-screen renderer of a view is drawing with. */
public class Renderers {

    public static GPUImageFilter shownFilter(GPUImageView view) {
        return view.renderer.filter;
    }
}
