/*
 * Image-loading setup that fragments inherit: one loader, shared display options and a default
 * loading listener.
 */
package com.netease.loftercam.activity;

import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Base of the older pages: the image loader and how they show thumbnails.
 */
public class BaseFragment extends Fragment {

    /**
     * getInstance returns the library's single process-wide loader, so all subclasses share its
     * configuration and caches.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Keeps decoded bitmaps in memory and applies EXIF orientation, so rotated photos show
     * upright.
     */
    protected DisplayImageOptions selectOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();

    /**
     * All callbacks are empty.
     */
    protected ImageLoadingListener loadingListener = new SimpleImageLoadingListener();
}
