/*
 * Toggles one tint index on the root child named by colorType, creating it with ratio "0" when
 * missing, shows the marker of the picked circle only, sets the layout's modified and default
 * flags, and re-renders when a renderer is set.
 */
package com.netease.loftercam.view;

import android.view.View;

import org.dom4j.Element;

/**
 * A tint circle: picks its tint for the element the panel edits, or drops it when it was already
 * picked, and renders the picture again.
 */
class ColorCircleClickListener implements View.OnClickListener {
    final DetailFilterLayout layout;
    final int index;
    final String colorType;

    ColorCircleClickListener(DetailFilterLayout layout, int index, String colorType) {
        this.layout = layout;
        this.index = index;
        this.colorType = colorType;
    }

    @Override
    public void onClick(View v) {
        Element root = layout.document.getRootElement();
        Element element = root.element(colorType);
        if (element == null) {
            element = root.addElement(colorType);
            element.addAttribute("ratio", "0");
        }
        // Example: index 2 on colortype "2" is a second tap, so colortype becomes "-1" and every
        // marker hides; on any other value it becomes "2" and marker 2 alone shows.
        boolean picked = String.valueOf(index).equals(element.attributeValue("colortype"));
        element.addAttribute("colortype", picked ? "-1" : String.valueOf(index));
        for (int i = 0; i < layout.colorMarkers.length; i++) {
            layout.colorMarkers[i].setVisibility(!picked && i == index ? View.VISIBLE : View.INVISIBLE);
        }
        layout.modified = true;
        // Default only when the tint was dropped and the slider's ratio is still "0".
        layout.useDefault = picked && "0".equals(element.attributeValue("ratio"));
        if (layout.renderer != null) {
            layout.renderer.applyPreset(layout.document, true);
        }
    }
}
