/*
 * Holds one flat item index and its adapter, and on click passes the clicked view with that index
 * to the adapter's dispatchClick.
 */
package com.netease.loftercam.view;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {

    private int position;
    final GridAdapter adapter;

    public GridItemClickListener(GridAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.dispatchClick(v, this.position);
    }
}
