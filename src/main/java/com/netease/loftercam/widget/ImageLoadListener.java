package com.netease.loftercam.widget;

/**
 * Told when an image starts to load (the original is shown) and when it has loaded (edits are
 * applied again).
 */
public interface ImageLoadListener {

    void onLoadStart();

    void onLoadComplete();
}
