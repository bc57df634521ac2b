package com.netease.loftercam.view;

/**
 * Crop tab 1: a 1:1 frame.
 */
class ExposureTabListener extends CropRatioListener {

    ExposureTabListener(DetailFilterLayout layout) {
        super(layout, 1, 1f);
    }
}
