/*
 * Routes clicks from the editor's buttons to activity methods by view id; an unrecognised id does
 * nothing. The rotate and flip tabs both go through turn, which edits the ROTATE element of the
 * open preset document and re-renders.
 */
package com.netease.loftercam.activity;

import android.view.View;

import com.netease.loftercam.utils.ImageUtils;

import org.dom4j.Element;

/**
 * The editor's buttons, told apart by id.
 */
class ImageRenderToolClickListener implements View.OnClickListener {
	final ImageRenderActivity activity;

	ImageRenderToolClickListener(ImageRenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backbutton) {
			activity.handleBack();
		} else if (id == R.id.ok) {
			activity.pushStateAndRefresh();
		} else if (id == R.id.collapse) {
			activity.cancelEdit();
		} else if (id == R.id.tick) {
			activity.applyEdit();
		} else if (id == R.id.back) {
			activity.undo();
		} else if (id == R.id.forward) {
			activity.redo();
		} else if (id == R.id.prevbutton) {
			activity.toggleFoldBar();
		} else if (id == R.id.nextbutton) {
			activity.showCropMenu();
		} else if (id == R.id.rotate_tab || id == R.id.flip_tab) {
			// flip_tab turns by 270 degrees clockwise, which is 90 the other way.
			turn(id == R.id.rotate_tab ? 90 : 270);
		} else if (id == R.id.menubutton) {
			// The same button slides the preset list out when it is shown and in when it is
			// hidden.
			if (activity.presetList.getVisibility() == View.VISIBLE) {
				ImageUtils.getInstance().slideViews(null, activity.presetList);
			} else {
				ImageUtils.getInstance().slideViews(activity.presetList, null);
			}
		} else if (id == R.id.cancel_label) {
			activity.hideBottomMenu();
		}
	}

	/** Turns the picture of the open panel by degrees, clockwise. */
	private void turn(int degrees) {
		// With no document, or an empty one, there is nothing to turn.
		if (activity.tempDocument == null || !activity.tempDocument.hasContent()) {
			return;
		}
		Element root = activity.tempDocument.getRootElement();
		Element rotate = root.element("ROTATE");
		// The element is created on the first turn, and a missing orientation attribute reads as
		// 0.
		if (rotate == null) {
			rotate = root.addElement("ROTATE");
		}
		// Wraps into 0 to 359: 270 + 90 = 360 becomes 0, and 0 + 270 gives 270.
		int orientation = (Integer.valueOf(rotate.attributeValue("orientation", "0")) + degrees) % 360;
		rotate.addAttribute("orientation", String.valueOf(orientation));
		activity.renderView.applyPreset(activity.tempDocument, true);
	}
}
