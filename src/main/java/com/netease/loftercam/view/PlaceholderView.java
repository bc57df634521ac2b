/*
 * A plain View with no drawing or behaviour of its own; its only constructor takes an
 * AttributeSet, so it is inflated from layout XML.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlaceholderView extends View{

    public PlaceholderView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
    }
}
