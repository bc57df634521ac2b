/*
 * Backs the draggable grid of selected filters. Each cell shows a FilterItem's preview or a fixed
 * placeholder, a name label tinted by the filter's colour, and a delete badge in edit mode. As an
 * ItemMoveListener it reorders the list while a cell is dragged, and setHiddenPosition hides the
 * cell at the drag slot. setItems must be called before the grid asks for a count or views,
 * because items starts out null.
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
import com.netease.loftercam.view.ItemMoveListener;

import java.util.Collections;
import java.util.LinkedList;

public class DragGridAdapter extends BaseAdapter implements ItemMoveListener {
	final SortFilterOrderActivity activity;
	private LayoutInflater inflater;
	private Context context;
	LinkedList<FilterItem> items;
	private boolean showThumbnail;
	/**
	 * -1 means no cell is hidden.
	 */
	private int hiddenPosition = -1;
	private boolean editMode = false;

	public DragGridAdapter(SortFilterOrderActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears the activity's selectedFilters rather than this adapter's field; the two are the same
	 * list when setItems received selectedFilters, as LoadFiltersTask passes.
	 */
	public void clearItems() {
		activity.selectedFilters.clear();
		notifyDataSetChanged();
	}

	@Override
	public void setHiddenPosition(int position) {
		hiddenPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void moveItem(int startPosition, int endPosition) {
		FilterItem startItem = items.get(startPosition);
		if (startPosition < endPosition) {
			for (int i = startPosition; i < endPosition; i++) {
				Collections.swap(items, i, i + 1);
			}
		} else if (startPosition > endPosition) {
			for (int i = startPosition; i > endPosition; i--) {
				Collections.swap(items, i, i - 1);
			}
		}
		items.set(endPosition, startItem);
	}

	public void setItems(LinkedList<FilterItem> items) {
		this.items = items;
	}

	public void setShowThumbnail(boolean showThumbnail) {
		this.showThumbnail = showThumbnail;
	}

	public void setEditMode(boolean inEditMode) {
		editMode = inEditMode;
	}

	public boolean isEditMode() {
		return editMode;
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
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored.
		View view = inflater.inflate(R.layout.drag_grid_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.drag_grid_item_thumb);
		TextView title = (TextView) view.findViewById(R.id.drag_grid_item_title);
		ImageView delete = (ImageView) view.findViewById(R.id.delete_item);
		if (!showThumbnail) {
			image.setImageDrawable(context.getResources().getDrawable(R.drawable.f_01));
		} else {
			image.setImageBitmap(items.get(position).getPreview());
		}
		title.setText(items.get(position).getFilter().getName());
		// decode accepts decimal, 0x or # hex text, and OR-ing 0xFF000000 forces full opacity, so
		// "#336699" becomes 0xFF336699.
		int color = Integer.decode(items.get(position).getFilter().getColor());
		title.setBackgroundColor(color | 0xFF000000);
		delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
		if (editMode) {
			// The listener captures this position, so a delete acts on the index the cell had when
			// it was drawn.
			delete.setOnClickListener(new DeleteItemClickListener(this, position));
		}
		// the item being dragged stays hidden in its slot
		if (position == hiddenPosition) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

}
