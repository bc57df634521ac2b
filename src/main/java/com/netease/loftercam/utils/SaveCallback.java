/*
 * Receives a background save's outcome: the saved image Uri or failure.
 */
package com.netease.loftercam.utils;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri savedUri);
    void onFailure();
}
