/*
 * Three scroll states: idle, scrolling under a finger, and flinging.
 */
package com.netease.loftercam.view;

/**
 * 滑动状态变化
 */

public enum ScrollState {
    SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING;
}
