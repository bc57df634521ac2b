/*
 * Feeds three fixed ratio labels to a list view. The position is both the item id and the index
 * into the labels, and each row is a centred grey TextView.
 */
package com.netease.loftercam.takepicture;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.loftercam.R;

/**
 * The camera's picture sizes for its Gallery: 0 is 4:3, 1 the whole frame, 2 is 1:1.
 */
public class CameraSizeAdapter extends BaseAdapter {

    private static final String[] SIZES = {"4:3", "全屏", "1:1"};

    private final Context context;

    public CameraSizeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return SIZES.length;
    }

    @Override
    public Object getItem(int position) {
        return SIZES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; any other recycled view is ignored and a new one made,
        // and the text and style set below are applied either way.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(SIZES[position]);
        view.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels, not density-independent units.
        view.setPadding(24, 8, 24, 8);
        view.setTextColor(context.getResources().getColor(R.color.text_font_gray));
        return view;
    }
}
