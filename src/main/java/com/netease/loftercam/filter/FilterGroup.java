/*
 * Wraps one or two lists of FilterType values as lists of FilterEntry objects, converted through
 * fillEntries at construction. The count methods read the wrapped lists. A list the chosen
 * constructor did not build stays null.
 */
package com.netease.loftercam.filter;

import com.netease.loftercam.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterGroup {

    private List filterList = null;
    private List secondList = null;

    public FilterGroup() {
    }

    public FilterGroup(List filterList) {
        this.filterList = new ArrayList<FilterEntry>();
        fillEntries(this.filterList, filterList);
    }

    public FilterGroup(List filterList, List groupTwo) {
        this.filterList = new ArrayList<FilterEntry>();
        this.secondList = new ArrayList<FilterEntry>();
        fillEntries(this.filterList, filterList);
        fillEntries(this.secondList, groupTwo);
    }

    public List getFilterList() {
        return this.filterList;
    }

    /**
     * Appends one entry per type, in source order. A null target or source leaves target
     * unchanged, and an element that is not a FilterType throws ClassCastException.
     */
    public void fillEntries(List target, List source) {
        if ((target != null) && (source != null)) {
            Iterator iter = source.iterator();
            while (iter.hasNext()) {
                FilterType type = (FilterType) iter.next();
                FilterEntry filterEntry = new FilterEntry(type);
                target.add(filterEntry);
            }
        }
    }

    public int getFilterCount() {
        return this.filterList.size();
    }

    public int getSecondCount() {
        // secondList is built only by the two-list constructor.
        return this.secondList.size();
    }

}
