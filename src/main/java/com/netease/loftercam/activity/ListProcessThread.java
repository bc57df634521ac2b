package com.netease.loftercam.activity;

import com.netease.loftercam.filter.FilterOrderManager;
import com.netease.loftercam.filter.FilterRecord;

import java.util.LinkedList;

/**
 * Stores the strip's order and "new" flags off the main thread.
 */
class ListProcessThread extends Thread {
	final ImageRenderActivity activity;
	final FilterOrderManager manager;
	final LinkedList<FilterRecord> presets;

	ListProcessThread(ImageRenderActivity activity, FilterOrderManager manager, LinkedList<FilterRecord> presets) {
		this.activity = activity;
		this.manager = manager;
		this.presets = presets;
	}

	@Override
	public void run() {
		manager.saveOrder(presets);
		// Index 0 is the strip's blank first cell, not a stored filter.
		for (int i = 1; i < presets.size(); i++) {
			manager.updateNewFlag(presets, i, presets.get(i).getNewFlag());
		}
	}
}
