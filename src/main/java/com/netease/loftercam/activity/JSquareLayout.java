/*
 * Lays out children like a FrameLayout but measures itself with the width spec for both
 * dimensions, so it comes out square at whatever width its parent allows. The three constructors
 * only forward to FrameLayout, for creation from code or XML.
 */
package com.netease.loftercam.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class JSquareLayout extends FrameLayout {

    public JSquareLayout(Context context)
    {
        super(context);
    }

    public JSquareLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JSquareLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    // 高度取宽度的测量值,使布局保持正方形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
