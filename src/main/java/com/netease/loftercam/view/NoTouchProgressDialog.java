/*
 * A ProgressDialog whose onTouchEvent always returns false, which skips the default Dialog
 * handling that can cancel it on a touch outside its window.
 */
package com.netease.loftercam.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

public class NoTouchProgressDialog extends ProgressDialog {

    public NoTouchProgressDialog(Context context) {
        super(context);
    }

    public NoTouchProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
