/*
 * Plain holder for three strings: a value, a label and a tag. They are read and written only
 * through the getters and setters, and no logic ties them together.
 */
package com.netease.loftercam.filter;

public class FilterLabels {

    private String value;
    private String label;
    private String tag;
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public String getTag() {
        return tag;
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }
    
}
