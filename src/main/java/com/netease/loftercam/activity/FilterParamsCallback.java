package com.netease.loftercam.activity;

import com.netease.loftercam.model.ArchiveGroup;

/**
 * Receives the folder of the photos this app saved, or null when there are none.
 */
public interface FilterParamsCallback {

	void onArchiveReady(ArchiveGroup archive);
}
