/*
 * Wraps Scroller.getCurrVelocity in a static helper. The static initializer throws
 * UnsupportedSdkException when the class loads below API 14, so callers must check the SDK level
 * before touching it.
 */
package com.netease.loftercam.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.Scroller;

@TargetApi(14)
final class ScrollerCompat {

    static {
        if (Build.VERSION.SDK_INT < 14) {
            throw new UnsupportedSdkException("Should not get to IceCreamSandwichPlus class unless sdk is >= 14!");
        }
    }

    private ScrollerCompat() {
    }

    public static float getCurrentVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
