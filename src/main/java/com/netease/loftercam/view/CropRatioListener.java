package com.netease.loftercam.view;

import android.view.View;

/**
 * A tab of the crop panel: marks itself and sets the crop frame to its aspect ratio (0 for a
 * free frame).
 */
class CropRatioListener implements View.OnClickListener {
    final DetailFilterLayout layout;
    final int index;
    final float ratio;

    CropRatioListener(DetailFilterLayout layout, int index, float ratio) {
        this.layout = layout;
        this.index = index;
        this.ratio = ratio;
    }

    @Override
    public void onClick(View v) {
        layout.selectedIndex = index;
        layout.updateSelection(layout.getChildAt(0), index);
        layout.cropping = true;
        layout.useDefault = false;
        if (layout.cropView != null) {
            layout.cropView.setAspectRatio(ratio);
            layout.cropView.setVisibility(View.VISIBLE);
        }
    }
}
