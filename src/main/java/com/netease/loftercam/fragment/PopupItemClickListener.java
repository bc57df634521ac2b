/*
 * Switches the picker to the album tapped in the popup: it closes the popup, records the
 * selection, shows the album name in the title, and tells the photo adapter to refresh for that
 * folder.
 */
package com.netease.loftercam.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.netease.loftercam.model.ArchiveGroup;

/**
 * 显示专辑列表的监听器
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoPickerFragment fragment;

	final PopupWindow popupWindow;

	PopupItemClickListener(final PhotoPickerFragment fragment,
			PopupWindow popupWindow) {
		this.fragment = fragment;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.selectedIndex = position;
		popupWindow.dismiss();
		// The tapped position is used as an index into fragment.photos, so the popup must list
		// albums in the same order PhotoListLoadListener stored them.
		fragment.selectedArchive = (ArchiveGroup) fragment.photos.get(position);
		fragment.titleView.setText(fragment.selectedArchive.getName());
		fragment.photoAdapter.selectFolder(position);
		fragment.photoAdapter.refresh();
	}

}
