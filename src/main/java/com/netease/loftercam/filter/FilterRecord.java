/*
 * Carries one row of the filters table: fi_id, name, colour string, url, the ps and rt flag and
 * order pairs, and a new flag. It also holds an opacity. FilterDao fills the record through
 * setters. The adapter reads colour, name and new flag, and the order manager reads the id.
 */
package com.netease.loftercam.filter;

public class FilterRecord {
    
    private int id;
    private String name;
    
    private String color;
    private String url;
    private int psFlag;
    private int psOrder;
    private int rtFlag;
    private int rtOrder;
    private int newFlag;
    /**
     * No table column holds opacity, so every record loaded by FilterDao keeps this 100.
     */
    private int opacity = 100;
    
    public FilterRecord() {
    }
    
    /**
     * This constructor leaves newFlag at 0 and opacity at 100.
     */
    public FilterRecord(int id, String name, String color, String url,
            int psFlag, int psOrder, int rtFlag, int rtOrder) {
        super();
        this.id = id;
        this.name = name;
        this.color = color;
        this.url = url;
        this.psFlag = psFlag;
        this.psOrder = psOrder;
        this.rtFlag = rtFlag;
        this.rtOrder = rtOrder;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setPsFlag(int psFlag) {
        this.psFlag = psFlag;
    }
    
    /**
     * The adapter passes this string to Integer.decode, so it must be a decimal, 0x, # or
     * leading-zero octal number.
     */
    public void setColor(String color) {
        this.color = color;
    }
    
    public String getColor() {
        return color;
    }
    
    public void setPsOrder(int psOrder) {
        this.psOrder = psOrder;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setRtFlag(int rtFlag) {
        this.rtFlag = rtFlag;
    }
    
    public int getPsFlag() {
        return psFlag;
    }
    
    public void setRtOrder(int rtOrder) {
        this.rtOrder = rtOrder;
    }
    
    public int getPsOrder() {
        return psOrder;
    }
    
    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }
    
    public int getRtFlag() {
        return rtFlag;
    }
    
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
    
    public int getRtOrder() {
        return rtOrder;
    }
    
    public int getNewFlag() {
        return newFlag;
    }
    
    public int getOpacity() {
        return opacity;
    }
    
}
