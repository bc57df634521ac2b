/*
 * Holds the metadata of one media item through plain accessors. setUrl and setThumbUrl also derive
 * base URLs with the query string removed, and those base values have no setters of their own.
 */
package com.netease.loftercam.model;

public class MediaInfo {

    private String name;

    private String path;

    private long timestamp;

    private String description;

    private String tag;

    private String url;

    private String thumbUrl;

    private String baseUrl;

    private String thumbBaseUrl;

    private int position;

    private long size;

    private int width;

    private int height;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
        // Kept in step with url here, since no other method writes baseUrl; setThumbUrl does the
        // same for thumbBaseUrl.
        this.baseUrl = extractBaseUrl(url);
    }

    public String getDescription() {
        return description;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        this.thumbBaseUrl = extractBaseUrl(thumbUrl);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbBaseUrl() {
        return thumbBaseUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    /**
     * Cuts at the first "?", so "a/b.jpg?w=100" gives "a/b.jpg". A "?" at index 0, a string with
     * no "?", and null all come back unchanged.
     */
    private String extractBaseUrl(String url) {
        String baseUrl = url;
        int symbolIndex = url == null ? -1 : url.indexOf("?");
        if (symbolIndex > 0) {
            baseUrl = url.substring(0, symbolIndex);
        }

        return baseUrl;
    }
}
