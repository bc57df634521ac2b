/*
 * Turns gestures detected on the owning HorizontalListView into scrolling and item callbacks,
 * reading and writing the owner's fields directly. Down and fling events go to the owner's
 * handlers, and scrolls add the horizontal distance to nextX and request a layout. Taps and long
 * presses map the touch point to a child index and add firstAdapterIndex to get the adapter
 * position. Item and click callbacks are skipped while blockTouch is set.
 */
package com.netease.loftercam.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView owner;

    HorizontalListViewGestureListener(HorizontalListView owner) {
        this.owner = owner;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return this.owner.handleDown(e);
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return this.owner.handleFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        this.owner.releaseTouchedChild();
        AdapterView.OnItemClickListener listener = this.owner.getOnItemClickListener();
        // Only a non-negative index counts as a hit. The adapter position is firstAdapterIndex
        // plus the child index, so the third visible child with firstAdapterIndex 10 is position
        // 12.
        int index = this.owner.getChildIndex((int) e.getX(), (int) e.getY());
        if ((index >= 0) && (!this.owner.blockTouch)) {
            View child = this.owner.getChildAt(index);
            int position = this.owner.firstAdapterIndex + index;
            if (listener != null) {
                listener.onItemClick(this.owner, child, position, this.owner.adapter.getItemId(position));
                return true;
            }
        }
        // Reached only when no item listener took the tap; the whole view's click listener fires,
        // but false is still returned.
        if ((this.owner.onClickListener != null) && (!this.owner.blockTouch)) {
            this.owner.onClickListener.onClick(this.owner);
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Stops the parent from taking over the gesture once horizontal scrolling has begun.
        this.owner.requestDisallowParentIntercept(true);
        this.owner.setCurrentScrollState(ScrollState.SCROLL_STATE_TOUCH_SCROLL);

        this.owner.releaseTouchedChild();

        // distanceX is positive when the finger moves left, which advances nextX; the layout
        // requested below applies the new offset.
        this.owner.nextX += (int) distanceX;
        this.owner.handleScrollDelta(Math.round(distanceX));
        this.owner.requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        this.owner.releaseTouchedChild();

        int childViewNum = this.owner.getChildIndex((int) e.getX(), (int) e.getY());
        if ((childViewNum >= 0) && (!this.owner.blockTouch)) {
            View child = this.owner.getChildAt(childViewNum);

            AdapterView.OnItemLongClickListener listener = this.owner.getOnItemLongClickListener();

            if (listener != null) {
                int itemPosition = this.owner.firstAdapterIndex + childViewNum;
                boolean handled = listener.onItemLongClick(this.owner, child, itemPosition, this.owner.adapter.getItemId(itemPosition));

                // Feedback constant 0 is HapticFeedbackConstants.LONG_PRESS, and it plays only
                // when the listener reports the press as handled.
                if (handled)
                    this.owner.performHapticFeedback(0);
            }
        }
    }
}
