/*
 * Holds a title, a URL and a count through plain accessors with no checks; count stays 0 until it
 * is set.
 */
package com.netease.loftercam.model;

public class ShareInfo {

    private int count;

    private String title;

    private String url;

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
