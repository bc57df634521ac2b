/*
 * Grid adapter over the photos of one folder taken from the fragment's folder list. selectFolder
 * only records the index; the grid changes only when refresh swaps in that folder's photo list and
 * notifies the grid. So a caller picks a folder first and refreshes after.
 */
package com.netease.loftercam.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.loftercam.activity.R;
import com.netease.loftercam.listener.ItemClickCallback;
import com.netease.loftercam.model.ArchiveGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the chosen folder, as square thumbnails.
 */
class PhotoGridAdapter extends BaseAdapter {

	final PhotoPickerFragment fragment;

	/**
	 * Starts empty so the grid can be shown before any folder is loaded.
	 */
	private List photos = new ArrayList();

	private int folder;

	private ItemClickCallback photoClickListener;

	PhotoGridAdapter(PhotoPickerFragment fragment) {
		this.fragment = fragment;
	}

	void setOnPhotoClickListener(ItemClickCallback listener) {
		photoClickListener = listener;
	}

	void selectFolder(int index) {
		folder = index;
	}

	List getPhotos() {
		return photos;
	}

	/** Takes the photos of the chosen folder from the fragment's folder list. */
	void refresh() {
		// An index past the end gives an empty grid instead of an exception; for example, folder 4
		// with only 3 folders shows nothing.
		photos = folder < fragment.photos.size()
				? ((ArchiveGroup) fragment.photos.get(folder)).getPhotos() : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false);
		}
		ImageLoader.getInstance().displayImage("file://" + ((com.netease.loftercam.model.ArchiveItem) photos.get(position)).getPath(), imageView);
		// A new listener is set on each bind so that a recycled view reports its current position,
		// not the position it was first made for.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoClickListener != null) {
					photoClickListener.onPhotoClick(v, position);
				}
			}
		});
		return imageView;
	}
}
