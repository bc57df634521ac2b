/*
 * Shows the photos saved by the app in a grid and opens the gallery on a tap. In onCreateView it
 * registers with MainActivity as the result listener. onArchiveReady then refills two parallel
 * lists: the grid adapter's file paths and archiveUris, the media store URIs. Index i in one
 * matches index i in the other, and that is how a tapped grid position becomes the gallery's
 * current index.
 */
package com.netease.loftercam.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.netease.loftercam.activity.FilterParamsCallback;
import com.netease.loftercam.activity.MainActivity;
import com.netease.loftercam.activity.PhotoGalleryActivity;
import com.netease.loftercam.activity.R;
import com.netease.loftercam.model.ArchiveGroup;
import com.netease.loftercam.model.ArchiveItem;
import com.netease.loftercam.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Archive page: the photos this app saved; a tap opens them in the gallery.
 */
public class ArchivePickerFragment extends Fragment implements FilterParamsCallback, AdapterView.OnItemClickListener {

	/**
	 * Content URIs in grid order; the whole list goes to the gallery, so it must stay in step with
	 * the adapter's paths.
	 */
	final ArrayList<String> archiveUris = new ArrayList<String>();

	private ArrayAdapter<String> adapter;

	private View emptyView;

	public static ArchivePickerFragment newInstance() {
		return new ArchivePickerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_archive_picker, container, false);
		final ArrayList<String> paths = new ArrayList<String>();
		// Each row is a bare ImageView; a recycled one is reused and only its image is reloaded.
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_photo_grid, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) (convertView != null ? convertView
						: LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false));
				// Adapter items are plain file paths, so the file scheme is put in front for the
				// image loader.
				ImageLoader.getInstance().displayImage("file://" + getItem(position), imageView);
				return imageView;
			}
		};
		GridView grid = (GridView) root.findViewById(R.id.archive_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		emptyView = root.findViewById(R.id.archive_empty);
		((MainActivity) getActivity()).setResultListener(this);
		return root;
	}

	@Override
	public void onArchiveReady(ArchiveGroup archive) {
		// Both lists are cleared together so that their positions stay aligned.
		archiveUris.clear();
		adapter.clear();
		// A null archive leaves both lists empty, so the empty view is shown.
		if (archive != null) {
			for (ArchiveItem photo : archive.getPhotos()) {
				archiveUris.add(ImageUtils.getImageContentUri(photo.getId()));
				adapter.add(photo.getPath());
			}
		}
		emptyView.setVisibility(archiveUris.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);
		intent.putExtra("source_activity", 1);
		intent.putExtra("current_index", position);
		// The whole URI list is sent so the gallery can page through every saved photo, starting
		// from the tapped one.
		intent.putStringArrayListExtra("archive_list", archiveUris);
		startActivity(intent);
	}
}
