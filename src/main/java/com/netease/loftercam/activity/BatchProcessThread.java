/*
 * Thread that hands one preset's new flag to the filter order manager, so that write runs off the
 * UI thread; start it rather than calling run.
 */
package com.netease.loftercam.activity;

import com.netease.loftercam.filter.FilterOrderManager;

import java.util.LinkedList;

/**
 * Stores a preset's "new" flag off the main thread.
 */
class BatchProcessThread extends Thread {
	final ImageRenderActivity activity;
	final FilterOrderManager manager;
	final LinkedList presets;
	final int index;
	final int newFlag;

	BatchProcessThread(ImageRenderActivity activity, FilterOrderManager manager, LinkedList presets, int index, int newFlag) {
		this.activity = activity;
		this.manager = manager;
		this.presets = presets;
		this.index = index;
		this.newFlag = newFlag;
	}

	@Override
	public void run() {
		// index is a position within presets, passed on unchanged.
		manager.updateNewFlag(presets, index, newFlag);
	}
}
