package com.netease.loftercam.filter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one cell of the preset strip.
 */
class PanelHolder {
    final FilterAdapter adapter;
    RelativeLayout frame;
    ImageView icon;
    ImageView preview;
    TextView title;
    RelativeLayout root;

    PanelHolder(FilterAdapter adapter) {
        this.adapter = adapter;
    }
}
