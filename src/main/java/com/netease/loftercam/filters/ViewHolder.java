/*
 * Caches one filter row's child views so that FilterAdapter can update a recycled row without
 * looking them up again.
 */
package com.netease.loftercam.filters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder{
    final FilterAdapter adapter;
	ImageView mFilterIcon;
    ImageView mPsIcon;
    TextView mFilterName;
	
	RelativeLayout mSelectedLayout;
    ViewHolder(FilterAdapter adapter){
        this.adapter = adapter;
    }
}
