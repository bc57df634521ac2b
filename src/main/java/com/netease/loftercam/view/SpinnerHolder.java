/*
 * Caches a row's text view in the recycled view's tag, alongside the adapter that created it.
 */
package com.netease.loftercam.view;

import android.widget.TextView;

class SpinnerHolder {
	final SpinnerAdapter adapter;
	SpinnerHolder(SpinnerAdapter adapter) 
	{  
        this.adapter = adapter;  
    }  
	TextView mTextView;
}
