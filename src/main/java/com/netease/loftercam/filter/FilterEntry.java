/*
 * Pairs a FilterType with an integer id. The one-argument constructor leaves id at 0.
 */
package com.netease.loftercam.filter;

import com.netease.loftercam.gpuimage.FilterType;

public class FilterEntry {
    
    public int id;
    public FilterType type;

    public FilterEntry(int res, FilterType type) {
        this.id = res;
        this.type = type;
    }
    
    public FilterEntry(FilterType type) {
        this.type = type;
    }
    
}
