package com.netease.loftercam.filters;

import com.netease.loftercam.gpuimage.GPUImageView.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * The three resource arrays are parallel: entry i of each describes adapter row i. Each holds 13
 * entries, the same count as the list getFilterList builds.
 */
public class Filters {

	// string resource ids of the filter names
	public static int[] filterNames = new int[]{
			2131165249,
			2131165251,
			2131165253,
			2131165256,
			2131165258,
			2131165262,
			2131165263,
			2131165264,
			2131165265,
			2131165267,
			2131165268,
			2131165269,
			2131165270
	};
	// color resource ids of the filter name backgrounds
    public static int[] filterBackgrounds = new int[] {
		    2131034124,
		    2131034125,
		    2131034126,
		    2131034127,
		    2131034129,
		    2131034131,
		    2131034132,
		    2131034133,
		    2131034134,
		    2131034136,
		    2131034137,
		    2131034138,
		    2131034139
		};
    // drawable resource ids of the filter icons
    public static int[] filterIcons= new int[] {
			2130837555,
			2130837556,
			2130837557,
			2130837558,
			2130837559,
			2130837560,
			2130837561,
			2130837562,
			2130837563,
			2130837564,
			2130837565,
			2130837566,
			2130837567,
	};
	
	/**
	 * A new list is built on each call, so callers may change it. The order of the adds sets each
	 * type's index in a FilterGroup.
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
