// Stand-in for the device's media scanner: a scanned file goes into the media store stand-in and
// the listener hears its content URI, on a thread of the scanner's, as on a device.
package com.netease.loftercam.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {

    @Implementation
    protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(() -> {
            for (String path : paths) {
                Uri uri = MediaStoreStandIn.current != null
                        ? MediaStoreStandIn.current.add(new File(path), System.currentTimeMillis() / 1000) : null;
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }).start();
    }
}
