package com.netease.loftercam.activity;

import android.view.View;

/**
 * An effect of the bottom menu: opens the adjustment it stands for.
 */
class PositionClickListener implements View.OnClickListener {
	/** The tool behind each effect: tint, vignette, enhancement, contrast, exposure, saturation, brighten, fade. */
	private static final int[] TOOLS = {1, 8, 7, 4, 3, 2, 9, 11};

	final ImageRenderActivity activity;
	final int position;

	PositionClickListener(ImageRenderActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.hideBottomMenu();
		new ToolListAdapter(activity).openTool(TOOLS[position]);
	}
}
