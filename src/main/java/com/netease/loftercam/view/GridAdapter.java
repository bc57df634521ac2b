/*
 * Turns a flat list of items into rows with a fixed number of columns, so each adapter position is
 * one horizontal LinearLayout holding up to columns item views. Subclasses supply the item count
 * and build or bind item views through createItemView, and getCount reports rows, not items.
 * getView divides the available width evenly among the columns after taking out the spacing gaps,
 * then either builds a new row or rebinds a recycled one. Per-item listener objects send clicks
 * and touches back to dispatchClick and dispatchTouch, which forward them to the registered
 * callbacks with the flat item index.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.netease.loftercam.utils.ImageUtils;

/**
 * 抽象适配器，根据列数自动产生排列好的行
 */
public abstract class GridAdapter extends BaseAdapter {

    private Context context;
    private ItemClickCallback itemClickListener;
    private ItemTouchCallback itemTouchListener;

    private int columns;
    private float spacing;
    /**
     * -1 means no row background; createRow applies only positive resource ids.
     */
    private int itemBackgroundRes = -1;

    public final void setOnItemTouchListener(ItemTouchCallback touchListener) {
        itemTouchListener = touchListener;
    }

    public final void setOnItemClickListener(ItemClickCallback clickListener) {
        itemClickListener = clickListener;
    }

    public void setItemBackground(int resid) {
        itemBackgroundRes = resid;
    }

    public GridAdapter(Context context) {
        this.context = context;
        // Starts with a single column; columns is used as a divisor in getCount and getView.
        columns = 1;
    }

    public abstract int getItemCount();

    /**
     * Called with position -1 and a null convertView for filler cells; otherwise called with the
     * flat item index, and with convertView set to an existing cell when binding.
     */
    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    public final void setColumnCount(int columns) {
        setColumnsAndSpacing(columns, 0);
    }

    public final void setColumnsAndSpacing(int columns, float spacing) {
        this.columns = columns;
        this.spacing = spacing;
        // Rows are rebuilt because both the row count and the item widths depend on columns and
        // spacing.
        notifyDataSetChanged();
    }

    public final int getColumns() {
        return columns;
    }

    @Override
    public final int getCount() {
        // Rounds up so a partly filled last row still appears: 7 items in 3 columns give
        // ceil(2.33) = 3 rows.
        return (int) Math.ceil(1.f * getItemCount() / getColumns());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        int itemWidth = 0;
        if (parent != null) {
            ImageUtils.getInstance();
            // Width per item = (available width − spacing in px × gaps) / columns. Example: 1080
            // px, 3 columns, spacing of 24 px gives (1080 − 48) / 3 = 344 px.
            itemWidth = (parent.getWidth() - ImageUtils.dpToPx(context, spacing) * (columns - 1)) / columns;
        } else if (convertView != null) {
            ImageUtils.getInstance();
            itemWidth = (convertView.getWidth() - ImageUtils.dpToPx(context, spacing) * (columns - 1)) / columns;
        }

        LinearLayout rowView;
        if (convertView == null) {
            rowView = createRow(position, parent, itemWidth);
        } else {
            // Recycled views are cast to LinearLayout, so any convertView handed back must be a
            // row built by createRow.
            rowView = (LinearLayout) convertView;
            updateRow(position, parent, rowView, itemWidth);
        }

        return rowView;
    }

    private LinearLayout createRow(int position, ViewGroup parent, int itemWidth) {

        LinearLayout linearLayout = new LinearLayout(context);
        if (itemBackgroundRes > 0) {
            linearLayout.setBackgroundResource(itemBackgroundRes);
        }

        // Splits the row's horizontal padding among the columns; the padding can come from the
        // background set just above, so this must run after setBackgroundResource.
        itemWidth = itemWidth - (linearLayout.getPaddingLeft() + linearLayout.getPaddingRight()) / columns;

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < columns; i++) {

            // Flat item index of column i in row position: row 2, column 1 with 3 columns gives 7.
            int itemIndex = position * columns + i;

            View itemView;
            if (itemIndex >= getItemCount()) {
                //如果超过，则补位空间
                itemView = createItemView(-1, null, parent);
                // Filler cells keep their width and stay INVISIBLE rather than GONE, so real items
                // in a short last row line up with the rows above.
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView = createItemView(itemIndex, null, parent);
                itemView.setVisibility(View.VISIBLE);
                // The second call passes the new view as convertView so the subclass binds data
                // into it; the listeners go on whichever view it returns.
                View boundView = createItemView(itemIndex, itemView, parent);

                if (itemClickListener != null) {
                    boundView.setOnClickListener(new GridItemClickListener(this, itemIndex));
                }
                if (itemTouchListener != null) {
                    boundView.setOnTouchListener(new GridItemTouchListener(this, itemIndex));
                }
            }
            // Every cell except the last gets a right margin equal to the spacing, giving columns
            // − 1 gaps, which matches the subtraction in getView.
            if (i != columns - 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageUtils.getInstance();
                layoutParams.rightMargin = ImageUtils.dpToPx(context, spacing);
                linearLayout.addView(itemView, layoutParams);
            } else {
                linearLayout.addView(itemView);
            }
            // addView has already assigned layout params, either the ones given or the row's
            // defaults, so pl is not null here.
            ViewGroup.LayoutParams pl = itemView.getLayoutParams();
            pl.width = itemWidth;
            itemView.setLayoutParams(pl);
        }

        return linearLayout;
    }

    private void updateRow(int position, ViewGroup parent, LinearLayout linearLayout, int itemWidth) {

        // The same padding share as in createRow.
        itemWidth = itemWidth - (linearLayout.getPaddingLeft() + linearLayout.getPaddingRight()) / columns;

        for (int i = 0; i < columns; i++) {

            int itemIndex = position * columns + i;
            View childView = linearLayout.getChildAt(i);
            // A recycled row built when columns was smaller has fewer children; the missing cells
            // are created here.
            if (childView == null) {
                // 产生空白占位
                childView = createItemView(-1, null, parent);
                linearLayout.addView(childView);
            }
            ViewGroup.LayoutParams pl = childView.getLayoutParams();
            pl.width = itemWidth;
            childView.setLayoutParams(pl);

            if (itemIndex >= getItemCount()) {
                //如果超过，则补位空间
                childView.setVisibility(View.INVISIBLE);
            } else {
                childView.setVisibility(View.VISIBLE);
                // Rebinds into the existing cell and replaces its listeners with ones carrying the
                // new index, so callbacks report the item now shown.
                View itemView = createItemView(itemIndex, childView, parent);

                if (itemClickListener != null) {
                    itemView.setOnClickListener(new GridItemClickListener(this, itemIndex));
                }
                if (itemTouchListener != null) {
                    itemView.setOnTouchListener(new GridItemTouchListener(this, itemIndex));
                }
                if (!itemView.equals(childView)) {
                }
            }

        }
    }

    void dispatchClick(View view, int position) {
        if (itemClickListener != null) {
            // position is the flat item index, and getItemId is passed that same index.
            itemClickListener.onItemClick(view, position, getItemId(position));
        }
    }

    boolean dispatchTouch(View view, MotionEvent event, int position) {
        // Returns false when no touch callback is set, so the item view's normal touch handling
        // continues.
        return itemTouchListener != null && itemTouchListener.onItemTouch(view, event, position, getItemId(position));
    }
}
