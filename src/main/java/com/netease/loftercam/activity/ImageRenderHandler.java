package com.netease.loftercam.activity;

import android.os.Handler;
import android.os.Message;

import com.netease.loftercam.utils.ImageUtils;

/**
 * The editor's messages: 0 a share was handed on (the menu closes), 1 the strip was re-sorted,
 * 2 the picture has loaded, 3 the strength slider's time is up.
 */
class ImageRenderHandler extends Handler {
	final ImageRenderActivity activity;

	ImageRenderHandler(ImageRenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (activity.presetList.getVisibility() == android.view.View.VISIBLE) {
				ImageUtils.getInstance().slideViews(null, activity.presetList);
			}
			break;
		case 1:
			activity.presetAdapter.notifyDataSetChanged();
			break;
		case 2:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			break;
		case 3:
			ImageUtils.getInstance().fadeOut(activity, activity.filterLayout, 500);
			break;
		default:
			break;
		}
	}
}
