package com.netease.loftercam.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-cell view references filled in by FilterGridAdapter.getView; thumbnail and title stay null
 * until then.
 */
class ViewHolder {
	final FilterGridAdapter adapter;
	ImageView thumbnail;
	TextView title;

	ViewHolder(FilterGridAdapter adapter) {
		this.adapter = adapter;
	}
}
