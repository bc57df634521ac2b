/*
 * Holds one entry of the feedback image grid. In FeedbackActivity the placeholder sets only the
 * bitmap, while a picked image sets the URI, its full file path as displayName and its bare file
 * name as filePath.
 */
package com.netease.loftercam.model;

import android.graphics.Bitmap;

public class PhotoItem {

    private Bitmap bitmap;

    private String displayName;

    private String uri;

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
