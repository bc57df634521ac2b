package com.netease.loftercam.utils;

import android.hardware.Camera;

/**
 * Opens a camera by id, falling back to the first camera when the id is not there.
 */
public class CameraOpener {

    public Camera open(int cameraId) {
        if (cameraId >= Camera.getNumberOfCameras()) {
            cameraId = 0;
        }
        return Camera.open(cameraId);
    }
}
