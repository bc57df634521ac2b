/*
 * Single-method callback with no arguments, used to request a refresh.
 */
package com.netease.loftercam.view;

public interface OnRefreshListener {
    void onRefresh();
}
