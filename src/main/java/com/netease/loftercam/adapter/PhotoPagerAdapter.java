/*
 * Builds one ImageView per photo URI for a ViewPager, loads it with Universal Image Loader and
 * sends taps to the shared click listener. The pager calls setPrimaryItem repeatedly, and this
 * adapter turns those calls into one page-selected call per change of position.
 */
package com.netease.loftercam.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page per photo URI; a tap on a page goes to the click listener, and the page that settles
 * is told to the page listener.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> photos;
    private final View.OnClickListener clickListener;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Last position reported to the page listener; it starts at -1 so that the first page to
     * settle, even page 0, is reported.
     */
    private int primary = -1;

    public PhotoPagerAdapter(Context context, List<String> photos, View.OnClickListener clickListener) {
        this.context = context;
        this.photos = photos;
        this.clickListener = clickListener;
    }

    public void setPageListener(ViewPager.OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects are the ImageViews themselves, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setOnClickListener(clickListener);
        // The loader fills the view asynchronously, so the page is added to the container before
        // its bitmap arrives.
        ImageLoader.getInstance().displayImage(photos.get(position), page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a photo is removed.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this on every layout pass, and comparing with primary keeps the listener
        // from firing twice for the same page. The size check drops a position that is past the
        // end after photos were removed.
        if (position != primary && position < photos.size()) {
            primary = position;
            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }
    }
}
