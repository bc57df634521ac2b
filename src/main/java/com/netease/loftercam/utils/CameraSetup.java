package com.netease.loftercam.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.List;

/**
 * Sets a camera up for the screen: preview and picture sizes, focus mode, and the preview view's
 * size; maps a touch on the preview to a camera focus area.
 */
public class CameraSetup {

    private static final int FOCUS_AREA_SIZE = 100;

    private final Context context;

    private View previewView;

    private int cameraId;

    public CameraSetup(Context context) {
        this.context = context;
    }

    public void configure(Camera camera, int cameraId, View previewView) {
        this.previewView = previewView;
        this.cameraId = cameraId;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Camera sizes are landscape: the screen's height is their width.
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size preview = closest(parameters.getSupportedPreviewSizes(), screenHeight, screenWidth);
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
            Camera.Size picture = closest(parameters.getSupportedPictureSizes(), preview.width * 4, preview.height * 4);
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        if (preview != null && previewView.getLayoutParams() != null) {
            // The portrait preview is as wide as the screen and as tall as the preview's ratio asks.
            previewView.getLayoutParams().width = screenWidth;
            previewView.getLayoutParams().height = screenWidth * preview.width / preview.height;
            previewView.requestLayout();
        }
    }

    /**
     * The size nearest in ratio to width x height, and among those the nearest in width; null for
     * no sizes.
     */
    static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        double target = (double) width / height;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null) {
                best = size;
                continue;
            }
            double ratioGap = Math.abs((double) size.width / size.height - target);
            double bestGap = Math.abs((double) best.width / best.height - target);
            if (ratioGap < bestGap - 0.01
                    || (Math.abs(ratioGap - bestGap) <= 0.01 && Math.abs(size.width - width) < Math.abs(best.width - width))) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The focus area around a touch at (x, y) on the preview, in the camera's -1000..1000 space,
     * its side the base size times the coefficient, slid to stay inside. The touch is taken back
     * through the preview's turn (90 degrees unless the screen is landscape) and, for the front
     * camera, its mirror.
     */
    public Rect getFocusRect(float x, float y, float coefficient, Camera camera) {
        if (previewView == null || previewView.getWidth() == 0 || previewView.getHeight() == 0) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix cameraToPreview = new Matrix();
        cameraToPreview.setScale(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        cameraToPreview.postRotate(context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
        cameraToPreview.postScale(previewView.getWidth() / 2000f, previewView.getHeight() / 2000f);
        cameraToPreview.postTranslate(previewView.getWidth() / 2f, previewView.getHeight() / 2f);
        Matrix previewToCamera = new Matrix();
        cameraToPreview.invert(previewToCamera);
        float[] center = {x, y};
        previewToCamera.mapPoints(center);
        int half = (int) (FOCUS_AREA_SIZE * coefficient) / 2;
        int left = Math.max(-1000, Math.min(1000 - 2 * half, (int) center[0] - half));
        int top = Math.max(-1000, Math.min(1000 - 2 * half, (int) center[1] - half));
        return new Rect(left, top, left + 2 * half, top + 2 * half);
    }
}
