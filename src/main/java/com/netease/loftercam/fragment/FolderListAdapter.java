/*
 * Lists the folders held in the fragment's photos list, which holds ArchiveGroup objects rather
 * than single photos. Each row shows the folder's name, the size of its photo list and its cover,
 * loaded from a file path. The adapter keeps no copy, so it is updated only by
 * notifyDataSetChanged after the fragment's list changes.
 */
package com.netease.loftercam.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.loftercam.activity.R;
import com.netease.loftercam.model.ArchiveGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The folders of the photo page's popup: cover, name and photo count.
 */
class FolderListAdapter extends BaseAdapter {

	final PhotoPickerFragment fragment;

	FolderListAdapter(PhotoPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.photos.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
		}
		// Position indexes the fragment's list directly, so getCount and getView always agree on
		// the same list.
		ArchiveGroup group = (ArchiveGroup) fragment.photos.get(position);
		((TextView) row.findViewById(R.id.folder_name)).setText(group.getName());
		((TextView) row.findViewById(R.id.folder_count)).setText(String.valueOf(group.getPhotos().size()));
		ImageLoader.getInstance().displayImage("file://" + group.getCoverPath(), (ImageView) row.findViewById(R.id.folder_cover));
		return row;
	}
}
