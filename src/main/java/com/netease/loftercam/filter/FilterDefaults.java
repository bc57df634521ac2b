/*
 * Holds the built-in filter set as static tables: name string resources, colour resources, icon
 * drawables, and the ordered FilterType list from getDefaultFilters. Names, icons and types list
 * thirteen entries in the same order, so index i in one matches index i in the others. colorResIds
 * also has thirteen entries, but its order and set differ from the names.
 */
package com.netease.loftercam.filter;

import com.netease.loftercam.R;
import com.netease.loftercam.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.List;

public class FilterDefaults {
    
    /**
     * Index 0 is the normal, unfiltered entry in this array, the icon array and the type list.
     */
    public static int [] nameResIds = new int[] {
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
        R.string.filter_lv3,
    };
    
    public static int [] colorResIds = new int[] {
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
        R.color.color_l01,
    };
    
    public static int [] iconResIds = new int[] {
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
        R.drawable.color_lv3,
    };
    
    /**
     * Builds a new ArrayList on each call, so callers may modify it without affecting other
     * callers.
     */
    public static List getDefaultFilters() {
        List filters = new ArrayList();
        
        filters.add(FilterType.NORMAL);
        filters.add(FilterType.B02);
        filters.add(FilterType.C1);
        filters.add(FilterType.F2); 
        filters.add(FilterType.G02);
        filters.add(FilterType.M3);
        filters.add(FilterType.G3);
        filters.add(FilterType.F05);
        filters.add(FilterType.L01);
        filters.add(FilterType.Z03);
        filters.add(FilterType.B04);
        filters.add(FilterType.P2);
        filters.add(FilterType.LV3);
        
        return filters;
    }
}
