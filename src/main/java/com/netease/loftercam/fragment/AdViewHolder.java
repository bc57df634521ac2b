package com.netease.loftercam.fragment;

import android.widget.ImageView;

/**
 * 存储广告条目中的view
 */
class AdViewHolder {
	/**
	 * Holds the image of an ad row so a recycled row can reuse it.
	 */
	ImageView image;
    final FilterListAdapter adapter;
	AdViewHolder(final FilterListAdapter adapter) {
		this.adapter = adapter;
	}
}
