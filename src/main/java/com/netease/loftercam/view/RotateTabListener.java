package com.netease.loftercam.view;

/**
 * Crop tab 0: a free frame.
 */
class RotateTabListener extends CropRatioListener {

    RotateTabListener(DetailFilterLayout layout) {
        super(layout, 0, 0f);
    }
}
