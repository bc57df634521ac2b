/*
 * Chains filters over one pixel array: each filter's apply works in place, so every later filter
 * gets the earlier ones' output. A size change is recorded by the group and then passed to each
 * member.
 */
package com.netease.loftercam.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies its filters one after another, in the order they were added.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    protected List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        // A null list becomes an empty one, so addFilter and the loops never meet null; a passed
        // list is used as is.
        this.filters = filters != null ? filters : new ArrayList<GPUImageFilter>();
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void apply(int[] argb, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.apply(argb, width, height);
        }
    }
}
