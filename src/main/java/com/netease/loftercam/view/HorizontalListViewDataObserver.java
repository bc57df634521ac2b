/*
 * Responds to adapter notifications by updating the owning HorizontalListView, then invalidating
 * it and requesting layout. Both callbacks clear lowDataNotified and release the touched child.
 * onChanged also sets dataChanged, while onInvalidated calls the owner's reset instead.
 */
package com.netease.loftercam.view;

import android.database.DataSetObserver;

class HorizontalListViewDataObserver extends DataSetObserver {
    final HorizontalListView owner;

    HorizontalListViewDataObserver(HorizontalListView owner) {
        this.owner = owner;
    }


    @Override
    public void onChanged() {
        this.owner.dataChanged = true;
        this.owner.lowDataNotified = false;
        this.owner.releaseTouchedChild();
        this.owner.invalidate();
        this.owner.requestLayout();
    }

    @Override
    public void onInvalidated() {
        this.owner.lowDataNotified = false;
        this.owner.releaseTouchedChild();
        this.owner.reset();
        this.owner.invalidate();
        this.owner.requestLayout();
    }
}
