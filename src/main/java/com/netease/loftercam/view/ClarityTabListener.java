package com.netease.loftercam.view;

/**
 * Crop tab 5: a 9:16 frame.
 */
class ClarityTabListener extends CropRatioListener {

    ClarityTabListener(DetailFilterLayout layout) {
        super(layout, 5, 9f/16f);
    }
}
