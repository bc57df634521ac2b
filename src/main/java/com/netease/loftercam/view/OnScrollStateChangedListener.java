/*
 * Callback that receives the new ScrollState value when scrolling changes.
 */
package com.netease.loftercam.view;

/**
 * 滑动状态回调
 */
public interface OnScrollStateChangedListener {
    void onScrollStateChanged(ScrollState scrollState);
}
