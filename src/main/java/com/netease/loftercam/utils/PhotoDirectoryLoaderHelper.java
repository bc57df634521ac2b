/*
 * Starts the photo album loader under id 0 on an activity's support LoaderManager, sending the
 * grouped albums to the given callback.
 */
package com.netease.loftercam.utils;

import android.support.v4.app.FragmentActivity;

public class PhotoDirectoryLoaderHelper
{

    public static final int loaderId = 0;

    public PhotoDirectoryLoaderHelper()
    {
    }

    public static void start(FragmentActivity activity, PhotoDirectoryCallback callback)
    {
        activity.getSupportLoaderManager().initLoader(loaderId, null, new PhotoDirectoryLoaderCallbacks(activity, callback));
    }
}
