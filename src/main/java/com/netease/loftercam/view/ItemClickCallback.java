/*
 * Callback that receives a clicked item view, its index and its id.
 */
package com.netease.loftercam.view;

import android.view.View;

/**
 * Item 的点击事件回调
 */
public interface ItemClickCallback {
    void onItemClick(View view, int position,long id);
}
