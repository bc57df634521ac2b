package com.netease.loftercam.view;

/**
 * Crop tab 3: a 3:4 frame.
 */
class ContrastTabListener extends CropRatioListener {

    ContrastTabListener(DetailFilterLayout layout) {
        super(layout, 3, 3f/4f);
    }
}
