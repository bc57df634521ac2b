/*
 * Holds a resource detail entry's title, url, size, thumbnail, update time and item list. The
 * query-less base of the url is cached each time setUrl runs. FilterResource owns one instance and
 * forwards its detail calls here.
 */
package com.netease.loftercam.filter;

import java.util.ArrayList;
import java.util.List;

public class ResourceInfo {

    private String title;
    private String url;
    private long size;
    private String thumbnail;
    private long updateTime;
    /**
     * Starts empty, so getItems is non-null until setItems passes null.
     */
    private List items = new ArrayList();
    
    private String baseUrl;

    // returns the part of the url before the query string, or null if there is none
    private String stripQuery(String url) {
        int index = url.indexOf("?");
        if (index > 0) {
            return url.substring(0, index);
        }

        return null;
    }
    
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setSize(long size) {
        this.size = size;
    }
    
    public void setUrl(String url) {
        this.url = url;
        // "p/x.zip?v=3" gives baseUrl "p/x.zip". A url with no query gives null, so callers of
        // getBaseUrl must handle null.
        this.baseUrl = stripQuery(url);
    }
    
    public void setItems(List items) {
        this.items = items;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public long getSize() {
        return size;
    }
    
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getThumbnail() {
        return thumbnail;
    }
    
    public List getItems() {
        return items;
    }
    
    public long getUpdateTime() {
        return updateTime;
    }
    
}
