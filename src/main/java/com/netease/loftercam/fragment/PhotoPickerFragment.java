/*
 * Builds the photo page: a grid of one folder's photos and a popup list of folders that opens from
 * the title bar. Both adapters read the same folder list, photos. A PhotoListLoadListener is
 * registered with MainActivity for loads. onFoldersLoaded settles which folder is chosen, and a
 * tap in the grid becomes an intent that opens the editor.
 */
package com.netease.loftercam.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.activity.ImageRenderActivity;
import com.netease.loftercam.activity.MainActivity;
import com.netease.loftercam.activity.R;
import com.netease.loftercam.model.ArchiveGroup;
import com.netease.loftercam.model.ArchiveItem;
import com.netease.loftercam.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo page: the photos of one folder in a grid; the title opens the list of folders.
 */
public class PhotoPickerFragment extends Fragment {

	/**
	 * Folder list of ArchiveGroup items shared by both adapters; it is final, so adapters holding
	 * this fragment always see its current contents.
	 */
	final List photos = new ArrayList();

	PhotoGridAdapter photoAdapter;

	FolderListAdapter folderAdapter;

	/**
	 * Index of the chosen folder in photos, kept across reloads while it is still in range.
	 */
	int selectedIndex;

	ArchiveGroup selectedArchive;

	TextView titleView;

	View arrowView;

	public static PhotoPickerFragment newInstance() {
		return new PhotoPickerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_photo_picker, container, false);
		titleView = (TextView) root.findViewById(R.id.picker_title);
		arrowView = root.findViewById(R.id.picker_arrow);
		RelativeLayout titleBar = (RelativeLayout) root.findViewById(R.id.picker_title_bar);

		photoAdapter = new PhotoGridAdapter(this);
		photoAdapter.setOnPhotoClickListener(new PhotoItemClickListener(this));
		((GridView) root.findViewById(R.id.picker_grid)).setAdapter(photoAdapter);

		folderAdapter = new FolderListAdapter(this);
		ListView folderList = (ListView) inflater.inflate(R.layout.popup_folder_list, null);
		folderList.setAdapter(folderAdapter);
		// Focusable full-width popup as tall as its list; with a background set, a touch outside
		// dismisses it.
		PopupWindow popupWindow = new PopupWindow(folderList, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		folderList.setOnItemClickListener(new PopupItemClickListener(this, popupWindow));
		titleBar.setOnClickListener(new PopupToggleClickListener(this, popupWindow, titleBar));
		root.findViewById(R.id.picker_settings).setOnClickListener(new SettingsClickListener(this));

		((MainActivity) getActivity()).setPickerListener(new PhotoListLoadListener(this));
		return root;
	}

	/** Keeps the chosen folder when it is still there, else shows the first ("all photos"). */
	void onFoldersLoaded(List list) {
		// The index is clamped before the empty check: with folder 3 chosen and only 2 folders,
		// folder 0 is shown. An empty list also resets the index to 0.
		if (selectedIndex >= list.size()) {
			selectedIndex = 0;
		}
		if (list.isEmpty()) {
			selectedArchive = null;
			// With no folders, the title and the grid keep whatever they showed before.
			return;
		}
		selectedArchive = (ArchiveGroup) list.get(selectedIndex);
		titleView.setText(selectedArchive.getName());
		photoAdapter.selectFolder(selectedIndex);
	}

	/**
	 * Opens the editor on the photo at this position of the grid, by its media store URI, which
	 * reaches the file whatever characters its path holds.
	 */
	void handlePhotoClick(int position, boolean chinesePath) {
		// Position indexes the grid adapter's current list, which holds the chosen folder's
		// photos.
		ArchiveItem photo = (ArchiveItem) photoAdapter.getPhotos().get(position);
		Intent intent = new Intent(getActivity(), ImageRenderActivity.class);
		intent.putExtra("edited", false);
		intent.putExtra("imgUri", ImageUtils.getImageContentUri(photo.getId()));
		startActivity(intent);
	}
}
