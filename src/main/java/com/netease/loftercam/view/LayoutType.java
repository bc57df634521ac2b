package com.netease.loftercam.view;

/**
 * The kinds of adjustment panel, as named by LAYOUTTYPT in assets/detailbar/*.xml.
 */
public enum LayoutType {
    CROP, ROTATION, SINGLESEEKBAR, SEEKBARCIRCLE
}
