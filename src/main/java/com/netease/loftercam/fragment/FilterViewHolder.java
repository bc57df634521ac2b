/*
 * Caches the views of a filter row, stored as the row's tag so a recycled row is rebound without
 * new lookups.
 */
package com.netease.loftercam.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 存储Filter条目中的view
 */
class FilterViewHolder {
	ImageView icon;
	TextView title;
	TextView subtitle;
	ImageView downloadIcon;
	ImageView newBadge;
	ImageView cover;
    final FilterListAdapter adapter;
	FilterViewHolder(final FilterListAdapter adapter) {
		this.adapter = adapter;
	}
}
