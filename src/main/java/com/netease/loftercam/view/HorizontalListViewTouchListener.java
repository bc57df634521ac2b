/*
 * Passes every touch event to the owner's gesture detector and consumes the event only when the
 * detector reports it handled.
 */
package com.netease.loftercam.view;

import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewTouchListener implements View.OnTouchListener {
    final HorizontalListView owner;

    HorizontalListViewTouchListener(HorizontalListView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean retVal = this.owner.gestureDetector.onTouchEvent(event);
        return retVal;
    }
}
