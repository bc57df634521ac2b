/*
 * Holds one filter entry: its FilterRecord, a preview bitmap and an index. All three are set and
 * read through plain accessors with no checks.
 */
package com.netease.loftercam.model;

import android.graphics.Bitmap;

import com.netease.loftercam.filter.FilterRecord;

public class FilterItem {

    private FilterRecord filter;

    private Bitmap preview;

    private int index;

    public FilterRecord getFilter() {
        return filter;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPreview(Bitmap preview) {
        this.preview = preview;
    }

    public void setFilter(FilterRecord filter) {
        this.filter = filter;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public int getIndex() {
        return index;
    }
}
