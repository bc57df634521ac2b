/*
 * Renders the grid of unselected filters on the sort screen, one cell per FilterItem, with its
 * preview or a placeholder and a colour-tinted name label. A null items list counts as empty, so
 * the grid can be attached before setItems is called. clearItems empties the activity's
 * unselectedFilters, which is the list shown here once LoadFiltersTask has passed it in.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.loftercam.R;
import com.netease.loftercam.model.FilterItem;

import java.util.LinkedList;

class FilterGridAdapter extends BaseAdapter {
	final SortFilterOrderActivity activity;
	private Context context;
	private LinkedList<FilterItem> items;
	/**
	 * Holds the views of the most recently drawn cell; each getView call replaces it.
	 */
	ViewHolder holder;
	private boolean showThumbnail = false;

	public FilterGridAdapter(SortFilterOrderActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	public void clearItems() {
		activity.unselectedFilters.clear();
		notifyDataSetChanged();
	}

	public void setItems(LinkedList<FilterItem> items) {
		this.items = items;
	}

	public void setShowThumbnail(boolean show) {
		showThumbnail = show;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new cell and creates a new holder, overwriting convertView, so no
		// cell is reused.
		holder = new ViewHolder(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.grid_item, null);
		holder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_item_thumb);
		holder.title = (TextView) convertView.findViewById(R.id.grid_item_title);
		// With no list, the blank inflated cell is returned without being filled.
		if (items == null) {
			return convertView;
		}
		if (!showThumbnail) {
			holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.f_01));
		} else {
			holder.thumbnail.setImageBitmap(items.get(position).getPreview());
		}
		holder.title.setText(items.get(position).getFilter().getName());
		int color = Integer.decode(items.get(position).getFilter().getColor());
		// Alpha is forced to 0xFF as in the selected grid, so a colour string without alpha still
		// shows opaque.
		holder.title.setBackgroundColor(color | 0xFF000000);
		return convertView;

	}
}
