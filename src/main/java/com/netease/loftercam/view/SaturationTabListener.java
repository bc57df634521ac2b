/*
 * Passes index 2 and ratio 4f/3f, about 1.333, to CropRatioListener.
 */
package com.netease.loftercam.view;

/**
 * Crop tab 2: a 4:3 frame.
 */
class SaturationTabListener extends CropRatioListener {

    SaturationTabListener(DetailFilterLayout layout) {
        super(layout, 2, 4f/3f);
    }
}
