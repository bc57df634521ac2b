/*
 * Describes one downloadable resource package: title, cover, counts, list position, timestamp,
 * item list and urls, plus a nested ResourceInfo for its detail entry. The setDetail and getDetail
 * methods forward to that ResourceInfo. It is created with the object and never replaced, so
 * details can be set in any order. setFullUrl keeps fullUrl and its query-less base together.
 * setUrl stores a separate url that has no base.
 */
package com.netease.loftercam.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterResource {
    
    private int position;
    
    private long timestamp;
    /**
     * Starts as an empty list, so getItems is non-null until setItems passes null.
     */
    private List items = new ArrayList();
    private String title;
    private String coverUrl;
    private int total;
    private int count;
    private String url;
    private String baseUrl;
    private String fullUrl;
    
    private ResourceInfo detail = new ResourceInfo();
    
    // returns the part of the url before the query string, or null if there is none
    private String stripQuery(String url) {
        // A '?' at index 0 counts as no query and yields null, as does a url with no '?'.
        int index = url.indexOf("?");
        if (index > 0) {
            return url.substring(0, index);
        }

        return null;
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setDetailItems(List items) {
        this.detail.setItems(items);
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public void setDetailSize(long size) {
        this.detail.setSize(size);
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setItems(List items) {
        this.items = items;
    }
    
    public int getTotal() {
        return total;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }
    
    public void setFullUrl(String url) {
        this.fullUrl = url;
        // baseUrl follows fullUrl only; setUrl leaves it untouched.
        this.baseUrl = stripQuery(url);
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setDetailUrl(String url) {
        this.detail.setUrl(url);
    }
    
    public String getBaseUrl() {
        return baseUrl;
    }
    
    public void setDetailTitle(String title) {
        this.detail.setTitle(title);
    }
    
    public String getFullUrl() {
        return fullUrl;
    }
    
    public String getCoverUrl() {
        return coverUrl;
    }
    
    public ResourceInfo getDetail() {
        return detail;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public String getDetailUrl() {
        // Returns the detail's query-less base url, not the raw url given to setDetailUrl.
        // setDetailUrl("a/p.zip?t=1") makes this return "a/p.zip".
        return detail.getBaseUrl();
    }
    
    public List getDetailItems() {
        return detail.getItems();
    }
    
    public long getDetailSize() {
        return detail.getSize();
    }
    
    public String getDetailTitle() {
        return detail.getTitle();
    }
    
    public List getItems() {
        return items;
    }
    
}
