/*
 * Passes index 4 and ratio 16f/9f, about 1.778, to CropRatioListener.
 */
package com.netease.loftercam.view;

/**
 * Crop tab 4: a 16:9 frame.
 */
class SharpnessTabListener extends CropRatioListener {

    SharpnessTabListener(DetailFilterLayout layout) {
        super(layout, 4, 16f/9f);
    }
}
