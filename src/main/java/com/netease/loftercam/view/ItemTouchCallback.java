/*
 * Callback for a touch on an item; returning true consumes the event.
 */
package com.netease.loftercam.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Item 的触摸事件回调
 */
public interface ItemTouchCallback {
    boolean onItemTouch(View view, MotionEvent event, int position, long id);
}
