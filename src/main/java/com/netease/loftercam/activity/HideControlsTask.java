package com.netease.loftercam.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so it only asks the handler to hide the strength slider.
 */
class HideControlsTask extends TimerTask {
	final ImageRenderActivity activity;

	HideControlsTask(ImageRenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(3);
	}
}
