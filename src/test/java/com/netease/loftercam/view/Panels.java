package com.netease.loftercam.view;

import com.netease.loftercam.activity.R;

/** Moves a panel's slider as a drag on it would, and lets go. */
public class Panels {

    public static void slide(DetailFilterLayout panel, int value) {
        StartPointSeekBar bar = (StartPointSeekBar) panel.findViewById(R.id.panel_seekbar);
        if (bar == null) {
            bar = (StartPointSeekBar) panel.findViewById(R.id.circle_seekbar);
        }
        panel.seekBarListener.onProgressChanged(bar, value);
        panel.seekBarListener.onStopTrackingTouch(bar);
    }
}
