package com.netease.loftercam.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Opens a camera by id and tells how its picture must turn to stand upright on the screen.
 */
public class CameraHelper {

    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }

    private final CameraOpener opener = new CameraOpener();

    public CameraHelper(Context context) {
    }

    public Camera openCamera(int id) {
        return opener.open(id);
    }

    public void getCameraInfo(int id, CameraInfo2 info) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        info.facing = cameraInfo.facing;
        info.orientation = cameraInfo.orientation;
    }

    /**
     * The sensor's orientation less the display's rotation; a front camera's is mirrored.
     */
    public int getCameraDisplayOrientation(Activity activity, int id) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(id, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
