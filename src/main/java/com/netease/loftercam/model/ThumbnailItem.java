/*
 * Holds a bitmap, an integer index and a text label for one thumbnail, with plain accessors that
 * store and return the values unchanged.
 */
package com.netease.loftercam.model;

import android.graphics.Bitmap;

public class ThumbnailItem {

    private Bitmap bitmap;

    private int index;

    private String label;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }
}
