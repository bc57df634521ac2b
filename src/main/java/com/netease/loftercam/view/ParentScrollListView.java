/*
 * A ListView meant to sit inside a ScrollView: it measures tall enough to show all of its rows,
 * and it toggles whether that ScrollView may intercept touches. setParentScrollView must be called
 * before any touch reaches this list, because setParentScrollAble uses the stored reference
 * directly.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class ParentScrollListView extends ListView {
    ScrollView parentScrollView;

    public ParentScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ParentScrollListView(Context context) {
        super(context);
    }

    public ScrollView getParentScrollView() {
        return parentScrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the parent is kept from intercepting, so this list receives the start of
        // the gesture; on move, up and cancel, interception is allowed again.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setParentScrollAble(false);// 通知父ScrollView 不要干扰我
                break;
            case MotionEvent.ACTION_MOVE:
                setParentScrollAble(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large height makes ListView measure every row and report their
        // combined height. The value is shifted right by 2 because the top two bits of a measure
        // spec hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 是否把滚动事件交给父scrollview
     */
    public void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }
}
