package com.netease.loftercam.view;

import android.view.View;

import org.dom4j.Element;

/**
 * The turn button of the crop panel: turns the picture a quarter clockwise.
 */
class CropTabListener implements View.OnClickListener {
    final DetailFilterLayout layout;

    CropTabListener(DetailFilterLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        Element root = layout.document.getRootElement();
        Element rotate = root.element("ROTATE");
        if (rotate == null) {
            rotate = root.addElement("ROTATE");
        }
        int orientation = (Integer.valueOf(rotate.attributeValue("orientation", "0")) + 90) % 360;
        rotate.addAttribute("orientation", String.valueOf(orientation));
        layout.rotating = true;
        layout.useDefault = false;
        if (layout.renderer != null) {
            layout.renderer.applyPreset(layout.document, true);
        }
        if (layout.cropView != null) {
            // The frame keeps its ratio on the turned picture.
            layout.cropView.setAspectRatio(layout.cropView.getAspectRatio());
        }
    }
}
