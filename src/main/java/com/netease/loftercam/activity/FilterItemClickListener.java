package com.netease.loftercam.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.loftercam.filter.FilterRecord;

/**
 * A cell of the preset strip: the first opens the filter order screen, the others apply their
 * preset.
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
	final ImageRenderActivity activity;

	FilterItemClickListener(ImageRenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			activity.startActivityForResult(new Intent(activity, SortFilterOrderActivity.class),
					ImageRenderActivity.MODE_RESULT_SORT_REQUEST);
			return;
		}
		activity.currentPreset = activity.presets.get(position);
		activity.presetName = activity.currentPreset.getName();
		activity.applyPreset(position, activity.currentPreset.getUrl());
	}
}
