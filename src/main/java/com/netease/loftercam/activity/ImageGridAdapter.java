/*
 * Backs the feedback screen's image grid: position 0 always renders as the add button, and each
 * later position loads its item's URI through Glide. The items list therefore counts the add cell.
 * setAddDisabled switches that cell's button enabled state and forces a redraw.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.loftercam.R;
import com.netease.loftercam.model.PhotoItem;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PhotoItem> items;
	/**
	 * When true, the add button at position 0 is rendered disabled; it starts false.
	 */
	private boolean disabled;
	final FeedbackActivity activity;

	public ImageGridAdapter(FeedbackActivity activity, Context context, ArrayList<PhotoItem> items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	public void setAddDisabled(boolean disabled) {
		this.disabled = disabled;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are removed.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is never reused, which the
		// ViewHolder lint suppression covers.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.grid_item_image, null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.iv_image);
		ImageView button = (ImageView) convertView.findViewById(R.id.iv_button);

		// The first cell is the add button, the others show images
		if (position == 0) {
			button.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);

			button.setEnabled(!disabled);

		} else {

			button.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

			// thumbnail(0.1f) first shows a version at 10% of full size while the full image
			// loads; one drawable covers both loading and failure.
			Glide.with(context).load(items.get(position).getUri()).thumbnail(0.1f)
					.placeholder(R.drawable.btn_mark_image_disabled)
					.error(R.drawable.btn_mark_image_disabled)
					.into(imageView);

		}
		return convertView;
	}
}
