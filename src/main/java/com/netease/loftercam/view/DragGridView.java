/*
 * Starts a drag by a timed hold: ACTION_DOWN records the cell under the finger and posts startDrag
 * after dragResponseMS, and a move of over 20 pixels before then removes it. Once startDrag has
 * run, each move onto another cell calls the adapter's moveItem and setHiddenPosition, so the
 * adapter must implement ItemMoveListener. UP, CANCEL and cancelDrag end it by setting the hidden
 * position to INVALID_POSITION.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid whose cells can be dragged to new places: holding a cell for the drag response time
 * picks it up, moving over another cell moves it there, and lifting the finger drops it.
 */
public class DragGridView extends GridView {

    /**
     * Hold time in milliseconds, 800 unless setDragResponseMS changes it; each ACTION_DOWN reads
     * the current value.
     */
    private long dragResponseMS = 800;
    private int dragPosition = INVALID_POSITION;
    private boolean dragging;
    private float downX;
    private float downY;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            // A press between cells gives INVALID_POSITION and never starts a drag, nor does an
            // adapter without ItemMoveListener.
            if (dragPosition != INVALID_POSITION && getAdapter() instanceof ItemMoveListener) {
                dragging = true;
                ((ItemMoveListener) getAdapter()).setHiddenPosition(dragPosition);
            }
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops a drag in progress, as when the dragged item is removed. */
    public void cancelDrag() {
        removeCallbacks(startDrag);
        if (dragging) {
            dragging = false;
            ((ItemMoveListener) getAdapter()).setHiddenPosition(INVALID_POSITION);
        }
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragPosition = pointToPosition((int) downX, (int) downY);
                postDelayed(startDrag, dragResponseMS);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (target != INVALID_POSITION && target != dragPosition) {
                        ItemMoveListener listener = (ItemMoveListener) getAdapter();
                        listener.moveItem(dragPosition, target);
                        // dragPosition follows the item: after moving it from 2 to 5, the next
                        // move starts from 5.
                        dragPosition = target;
                        listener.setHiddenPosition(target);
                    }
                    // Moves while dragging are consumed, so the grid does not scroll under the
                    // finger.
                    return true;
                }
                // Straying over 20 pixels on either axis before the hold time makes the gesture a
                // scroll, not a drag.
                if (Math.abs(ev.getX() - downX) > 20 || Math.abs(ev.getY() - downY) > 20) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragging) {
                    dragging = false;
                    ((ItemMoveListener) getAdapter()).setHiddenPosition(INVALID_POSITION);
                    // The UP that ends a drag is consumed and never reaches GridView, so it does
                    // not also click the cell.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
