package com.netease.loftercam.listener;

import android.view.View;

/**
 * A tap on a photo of a grid, by its position in the grid's list.
 */
public interface ItemClickCallback {

    void onPhotoClick(View view, int position);
}
