package com.netease.loftercam.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.view.DetailFilterLayout;

import org.dom4j.Document;

/**
 * The editor's tool bar: one cell per adjustment, in the order of TAGS, which opens that
 * adjustment's panel.
 */
class ToolListAdapter {
	static final String[] TAGS = {"CROP", "TEMPERATURE", "SATURATION", "EXPOSURE", "CONTRAST", "SHARPNESS",
			"CLARITY", "GRAIN", "VIGNETTE", "HIGHLIGHT", "DARKNESS", "FADE"};

	final ImageRenderActivity activity;

	ToolListAdapter(ImageRenderActivity activity) {
		this.activity = activity;
	}

	int getCount() {
		return TAGS.length;
	}

	View createView(final int position) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_tool, null);
		((ImageView) view.findViewById(R.id.tool_icon)).setImageResource(activity.effectIconIds[position]);
		((TextView) view.findViewById(R.id.effect_label)).setText(activity.labelIds[position]);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTool(position);
			}
		});
		return view;
	}

	/**
	 * Opens the panel of tool index on a copy of the document: crop on the exposure bar, the two
	 * tinted tools on the saturation bar, the rest on the temperature bar.
	 */
	void openTool(int index) {
		DetailFilterLayout panel = index == 0 ? activity.exposureLayout
				: (index == 9 || index == 10) ? activity.saturationLayout : activity.temperatureLayout;
		activity.cropLayout = panel;
		activity.selectedEffect = index;
		activity.tempDocument = (Document) activity.document.clone();
		panel.setDocument(activity.tempDocument);
		panel.loadDocument(activity.loadPresetDocument(TAGS[index]));
		ImageUtils utils = ImageUtils.getInstance();
		utils.fadeOut(activity, activity.filterLayout, 0);
		utils.slideViews(panel, null);
		utils.fadeOut(activity, activity.filterBar, 0);
		utils.fadeIn(activity, activity.cropBar, 0);
		utils.slideViews(null, activity.filterScroll);
		utils.fadeOut(activity, activity.undoButton, 300);
		utils.fadeOut(activity, activity.redoButton, 300);
		if (index == 0) {
			activity.cropView.setAspectRatio(0);
			activity.cropView.setVisibility(View.VISIBLE);
		}
	}
}
