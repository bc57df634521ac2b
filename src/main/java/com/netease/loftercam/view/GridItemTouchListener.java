/*
 * Forwards each touch on a grid item to the adapter's dispatchTouch with the index fixed at
 * construction; that result decides whether the event is consumed.
 */
package com.netease.loftercam.view;

import android.view.MotionEvent;
import android.view.View;

class GridItemTouchListener implements View.OnTouchListener {

	private int position;
    final GridAdapter adapter;

	public GridItemTouchListener(GridAdapter adapter, int position){
        this.adapter = adapter;
		this.position = position;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return adapter.dispatchTouch(v, event, this.position);
	}
}
