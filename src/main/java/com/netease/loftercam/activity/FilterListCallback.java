package com.netease.loftercam.activity;

import java.util.List;

/**
 * Receives the photo folders found by the scan, "all photos" first.
 */
public interface FilterListCallback {

	void onListReady(List list);
}
