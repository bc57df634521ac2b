/*
 * Holds a downloadable filter's name, colour, order and two urls. It derives and caches the
 * query-less base of each url whenever that url is set.
 */
package com.netease.loftercam.filter;

public class FilterItem {
    
    private String name;
    private String color;
    private String imageUrl;
    private String url;
    private String baseUrl;
    private String imageBaseUrl;
    /**
     * DownloadManager passes this to each downloader as its filter id, which is stored as fi_id.
     */
    private int order;
    
    // returns the part of the url before the query string, or null if there is none
    private String stripQuery(String url) {
        // The index > 0 test makes a url that starts with '?' yield null as well. "a/b.jpg?v=2"
        // gives "a/b.jpg".
        int index = url.indexOf("?");
        if (index > 0) {
            return url.substring(0, index);
        }

        return null;
    }
    
    public String getName() {
        return name;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getBaseUrl() {
        return baseUrl;
    }
    
    public void setUrl(String url) {
        this.url = url;
        // baseUrl is recomputed on every set, so url and baseUrl always match.
        this.baseUrl = stripQuery(url);
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        this.imageBaseUrl = stripQuery(imageUrl);
    }
    
    public String getImageBaseUrl() {
        return imageBaseUrl;
    }
    
    public void setColor(String color) {
        this.color = color;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }
    
    public int getOrder() {
        return order;
    }
    
    public String getColor() {
        return color;
    }
    
}
