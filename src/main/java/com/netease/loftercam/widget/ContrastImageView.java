/*
 * Turns a press into onLoadStart and its release or cancel into onLoadComplete on the listener,
 * showing the pressed state in between.
 */
package com.netease.loftercam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The compare button: while it is held the original picture shows, on release the edit again.
 */
public class ContrastImageView extends ImageView {

    private ImageLoadListener originListener;

    public ContrastImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOriginListener(ImageLoadListener listener) {
        originListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (originListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    originListener.onLoadStart();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    originListener.onLoadComplete();
                    break;
                default:
                    break;
            }
        }
        // Consumes every event, listener or not, so the view receives the whole gesture up to its
        // UP or CANCEL, and the superclass never performs a click on it.
        return true;
    }
}
