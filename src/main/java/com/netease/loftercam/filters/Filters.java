/*
 * Static tables for the filter picker: names, name-background colours and icons as resource id
 * arrays, plus the list of FilterType values. FilterAdapter reads all three arrays with one
 * position, so entry i of each belongs to the same row.
 */
package com.netease.loftercam.filters;

import com.netease.loftercam.R;
import com.netease.loftercam.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.List;

public class Filters {

	// string resource ids of the filter names
	public static int[] filterNames = new int[]{
			R.string.filter_normal,
			R.string.filter_b02,
			R.string.filter_c1,
			R.string.filter_f2,
			R.string.filter_g02,
			R.string.filter_m3,
			R.string.filter_g3,
			R.string.filter_f05,
			R.string.filter_l01,
			R.string.filter_z03,
			R.string.filter_b04,
			R.string.filter_p2,
			R.string.filter_lv3
		};
	// color resource ids of the filter name backgrounds
    public static int[] filterBackgrounds = new int[] {
		    R.color.color_normal,
		    R.color.color_b04,
		    R.color.color_b02,
		    R.color.color_c1,
		    R.color.color_c2,
		    R.color.color_f04,
		    R.color.color_f05,
		    R.color.color_f06,
		    R.color.color_f07,
		    R.color.color_g02,
		    R.color.color_g03,
		    R.color.color_g3,
		    R.color.color_l01
		   };
    // drawable resource ids of the filter icons
    public static int[] filterIcons= new int[] {
			R.drawable.color_normal,
			R.drawable.color_b02,
			R.drawable.color_c1,
			R.drawable.color_f2,
			R.drawable.color_g02,
			R.drawable.color_m3,
			R.drawable.color_g3,
			R.drawable.color_f05,
			R.drawable.color_l01,
			R.drawable.color_z03,
			R.drawable.color_b04,
			R.drawable.color_p2,
			R.drawable.color_lv3
		};
	
	/**
	 * Builds a new list on each call, with 13 types in the same order as filterNames, so index i
	 * here matches row i of the adapter.
	 */
	public static List getFilterList() {
		// add filter
		List filterList = new ArrayList();
		filterList.add(FilterType.NORMAL);
		filterList.add(FilterType.B02);
		filterList.add(FilterType.C1);
		filterList.add(FilterType.F2);
		filterList.add(FilterType.G02);
		filterList.add(FilterType.M3);
		filterList.add(FilterType.G3);
		filterList.add(FilterType.F05);
		filterList.add(FilterType.L01);
		filterList.add(FilterType.Z03);
		filterList.add(FilterType.B04);
		filterList.add(FilterType.P2);
		filterList.add(FilterType.LV3);
		return filterList;
	}

}
