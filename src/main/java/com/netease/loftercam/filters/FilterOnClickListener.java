/*
 * Bound to one position of a FilterGroup: the constructor reads the FilterInfo there and keeps its
 * type, so the position must be within the group's filter list.
 */
package com.netease.loftercam.filters;

import android.view.View;

import com.netease.loftercam.gpuimage.FilterType;

class FilterOnClickListener implements View.OnClickListener{
    final FilterGroup group;
	private FilterType type;
	private int position; 
    public FilterOnClickListener(FilterGroup grp, int position) {
        this.group = grp;
    	this.position = position;
    	FilterInfo info = (FilterInfo)grp.mFilterList.get(position);
    	this.type = info.type;
    }
	@Override
	public void onClick(View v) {
		
	}

}
