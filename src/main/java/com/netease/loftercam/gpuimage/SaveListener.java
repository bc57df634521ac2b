/*
 * Save callback: onSuccess receives the scanned Uri; onFailure reports any failure.
 */
package com.netease.loftercam.gpuimage;

import android.net.Uri;

public interface SaveListener {

    void onSuccess(Uri uri);

    void onFailure();
}
