/*
 * Pages a fixed list of prebuilt views; each page's key object is the view itself, so
 * isViewFromObject only needs to compare them.
 */
package com.netease.loftercam.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the list's view at position rather than the object passed in; the two are the
        // same view here.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 指定0,则在第一项加入视图，否则加在后面
        container.addView(views.get(position), 0);

        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
