package com.netease.loftercam.view;

/**
 * Told of a StartPointSeekBar's value while it is dragged, and when the drag ends.
 */
public interface SeekBarChangeListener {

    void onProgressChanged(StartPointSeekBar seekBar, Integer value);

    void onStopTrackingTouch(StartPointSeekBar seekBar);
}
