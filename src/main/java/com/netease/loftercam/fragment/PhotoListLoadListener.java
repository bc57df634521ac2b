/*
 * Receives the loaded album list, makes it the fragment's photos list, hands it to
 * onFoldersLoaded, and refreshes both the photo and folder adapters.
 */
package com.netease.loftercam.fragment;

import com.netease.loftercam.activity.FilterListCallback;

import java.util.List;

/**
 * 获取专辑列表的监听器
 */
class PhotoListLoadListener implements FilterListCallback {

	final PhotoPickerFragment fragment;

	PhotoListLoadListener(final PhotoPickerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 将专辑列表加载到照片列表与专辑列表中
	 *
	 * @param list
	 *            专辑列表
	 */
	@Override
	public void onListReady(List list) {
		// Clearing before adding lets repeated callbacks replace the albums instead of duplicating
		// them.
		fragment.photos.clear();
		fragment.photos.addAll(list);
		fragment.onFoldersLoaded(list);
		fragment.photoAdapter.refresh();
		fragment.folderAdapter.notifyDataSetChanged();
	}

}
