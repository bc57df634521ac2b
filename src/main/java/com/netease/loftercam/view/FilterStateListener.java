package com.netease.loftercam.view;

/**
 * Told each time a panel's slider changes the value it edits.
 */
public interface FilterStateListener {

    void onFilterValueChanged(int value);
}
