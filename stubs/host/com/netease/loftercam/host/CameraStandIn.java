// Stand-in for the device's cameras (Robolectric's Camera shadow has no cameras and answers takePicture
// with no photo): a back camera and a front one, whose photo is the picture at
// `picture` as the sensor sees it, taken at the camera's picture size and turned clockwise as
// Parameters.setRotation asks. Besides 4:3, it offers sizes of a 16:9 phone screen's shape.
// startPreview(view) gives a preview surface to the screen, as the window does on a device.
package com.netease.loftercam.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

    /** The file the cameras photograph. */
    public static String picture;

    @RealObject
    private Camera camera;

    private boolean front;

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        ((CameraStandIn) Shadow.extract(camera)).front = cameraId == 1;
        // A device's camera starts with a JPEG quality set.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setJpegQuality(90);
        parameters.set("picture-size-values", "320x240,640x480,800x600,1280x720");
        parameters.set("preview-size-values", "320x240,640x480,640x360");
        camera.setParameters(parameters);
        return camera;
    }

    public static void install(String picturePath) {
        picture = picturePath;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The preview's turn on the screen; the camera's installed orientation stays as it is. */
    @Implementation
    protected void setDisplayOrientation(int degrees) {
    }

    public static void startPreview(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap photo = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture), size.width, size.height, true);
        String rotation = camera.getParameters().get("rotation");
        if (rotation != null) {
            Matrix turn = new Matrix();
            turn.postRotate(Integer.parseInt(rotation));
            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), turn, true);
        }
        byte[] bytes;
        try {
            // A camera's JPEG carries the EXIF of the capture.
            File shot = File.createTempFile("shot", ".jpg");
            FileOutputStream out = new FileOutputStream(shot);
            photo.compress(Bitmap.CompressFormat.JPEG, camera.getParameters().getJpegQuality(), out);
            out.close();
            ExifInterface exif = new ExifInterface(shot.getPath());
            exif.setAttribute(ExifInterface.TAG_MAKE, "CameraStandIn");
            exif.setAttribute(ExifInterface.TAG_MODEL, "camera " + (front ? 1 : 0));
            exif.saveAttributes();
            bytes = Files.readAllBytes(shot.toPath());
            shot.delete();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(bytes, camera);
        }
    }
}
