/*
 * Pairs a filter type with a numeric id; the one-argument constructor leaves the id at 0.
 */
package com.netease.loftercam.filters;

import com.netease.loftercam.gpuimage.FilterType;

public class FilterInfo {
	public int filterID;
	public FilterType type;

	public FilterInfo(int id, FilterType type) {
		this.filterID = id;
		this.type = type;
	}

	public FilterInfo(FilterType type) {
		this.type = type;
	}

}
