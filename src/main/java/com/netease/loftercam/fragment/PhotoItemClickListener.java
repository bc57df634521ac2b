package com.netease.loftercam.fragment;

import android.view.View;

import com.netease.loftercam.model.ArchiveItem;
import com.netease.loftercam.listener.ItemClickCallback;
import com.netease.loftercam.utils.ImageUtils;

/**
 * 显示照片条目的点击事件的监听器
 */
class PhotoItemClickListener implements ItemClickCallback {

	final PhotoPickerFragment fragment;

	PhotoItemClickListener(final PhotoPickerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 照片点击事件
	 */
	@Override
	public void onPhotoClick(View view, int position) {
		// The photo is looked up in the photo adapter's current list by position.
		fragment.handlePhotoClick(position, ImageUtils.containsChinese(((ArchiveItem) fragment.photoAdapter.getPhotos()
				.get(position)).getPath()));
	}

}
