/*
 * On each slider change, finds or adds the root child named by the seek bar's tag, stores the
 * value as its ratio, sets the layout's flags and labels, re-renders and passes the value to the
 * filter-state listener; when the drag ends the labels are emptied.
 */
package com.netease.loftercam.view;

import org.dom4j.Element;

/**
 * A panel's slider: writes its value as the ratio of the element its tag names, shows the label
 * and value, and renders the picture again.
 */
class FilterSeekBarListener implements SeekBarChangeListener {
    final DetailFilterLayout layout;

    FilterSeekBarListener(DetailFilterLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(StartPointSeekBar seekBar, Integer value) {
        String tag = (String) seekBar.getTag();
        Element root = layout.document.getRootElement();
        Element element = root.element(tag);
        if (element == null) {
            element = root.addElement(tag);
        }
        element.addAttribute("ratio", String.valueOf(value));
        layout.modified = true;
        // Default only when the value is 0 and no tint is picked, that is, colortype absent or
        // "-1".
        layout.useDefault = value == 0 && element.attributeValue("colortype", "-1").equals("-1");
        if (layout.topLabel != null) {
            // The label is looked up in layout.labels under the same tag that names the element.
            layout.topLabel.setText((String) layout.labels.get(tag));
            layout.bottomLabel.setText(String.valueOf(value));
        }
        if (layout.renderer != null) {
            layout.renderer.applyPreset(layout.document, true);
        }
        if (layout.mNotifyFilterStateSave != null) {
            layout.mNotifyFilterStateSave.onFilterValueChanged(value);
        }
    }

    @Override
    public void onStopTrackingTouch(StartPointSeekBar seekBar) {
        if (layout.topLabel != null) {
            layout.topLabel.setText("");
            layout.bottomLabel.setText("");
        }
    }
}
