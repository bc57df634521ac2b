/*
 * Requests a new layout pass of the owning HorizontalListView whenever it is run.
 */
package com.netease.loftercam.view;

class HorizontalListViewRunnable implements Runnable {
    final HorizontalListView owner;

    HorizontalListViewRunnable(HorizontalListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.requestLayout();
    }
}
