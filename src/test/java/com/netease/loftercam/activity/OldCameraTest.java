package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.netease.loftercam.R;
import com.netease.loftercam.gpuimage.FilterType;
import com.netease.loftercam.host.CameraStandIn;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.MediaScannerStandIn;
import com.netease.loftercam.host.Photos;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The older camera screen with its live filter strip. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {CameraStandIn.class, MediaScannerStandIn.class})
public class OldCameraTest {

    // This is the folder the camera screen is expected to save into; awaitSaved() reads it and
    // expects exactly one file.
    private final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LOFTCamera");

    @Before
    public void cameras() throws Exception {
        Photos.install();
        CameraStandIn.install(Photos.photo("scene.jpg", 400).getPath());
    }

    private File awaitSaved() throws Exception {
        // The loop settles up to 40 times and stops once the folder holds a file; list() is null
        // while the folder does not exist yet.
        for (int i = 0; i < 40 && (saved.list() == null || saved.list().length == 0); i++) {
            Photos.settle();
        }
        // After the polling, exactly one saved file is required, so a second save or no save fails
        // here.
        assertEquals(1, saved.list().length);
        return saved.listFiles()[0];
    }

    @Test
    public void savesThePhotoThroughTheChosenFilter() throws Exception {
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        GridView strip = (GridView) camera.findViewById(R.id.filter_gridview);
        // This chooses strip position 1; the comparison below expects that position to apply
        // filter B02.
        strip.performItemClick(null, 1, 1);

        camera.findViewById(R.id.btn_takePic).performClick();
        Bitmap photo = BitmapFactory.decodeFile(awaitSaved().getPath());
        int[] black = {Color.BLACK};
        ((LOFTERCamApplication) camera.getApplication()).getGpuImageView().createFilter(FilterType.B02, 1f).apply(black, 1, 1);
        // The centre pixel of the saved photo must be within 11 of the filtered black in red and
        // in blue; green is not compared.
        int pixel = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(black[0])) < 12 && Math.abs(Color.blue(pixel) - Color.blue(black[0])) < 12);
        // The filter must change black, otherwise the comparison above would also pass for an
        // unfiltered photo.
        assertTrue(black[0] != Color.BLACK);
        // The shutter must be enabled again once the save finishes.
        assertTrue(camera.findViewById(R.id.btn_takePic).isEnabled());
        Photos.settle();
        // One more settle is needed before the gallery thumbnail holds a drawable.
        assertNotNull(((ImageView) camera.findViewById(R.id.btn_gallary_show)).getDrawable());
    }

    @Test
    public void theCameraKeyTakesAPhotoToo() throws Exception {
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        camera.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        awaitSaved();
    }

    /** Held upright with the 1:1 frame, the photo is square. */
    @Test
    public void theSquareFrameGivesASquarePhoto() throws Exception {
        // Size mode 2 is the 1:1 frame that this test's javadoc describes.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("loft_size_mode", 2).commit();
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        ((android.view.OrientationEventListener) ReflectionHelpers.getField(camera, "mOrientationListener")).onOrientationChanged(0);
        // The listener set to orientation 0 above makes the phone count as upright when the
        // shutter fires.
        camera.findViewById(R.id.btn_takePic).performClick();
        Bitmap photo = BitmapFactory.decodeFile(awaitSaved().getPath());
        // The delta of 2 accepts any side from 718 to 722 pixels.
        assertEquals(720, photo.getWidth(), 2);
        assertEquals(720, photo.getHeight(), 2);
    }

    /**
     * The controls hold on any camera: a tap focuses where it lands however the phone is held, a
     * camera without flash ignores the flash button, and a third camera opens.
     */
    @Test
    public void theControlsHoldOnAnyCamera() throws Exception {
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        // The private orientation listener is read by reflection, so orientations can be fed in
        // directly without sensors.
        android.view.OrientationEventListener turn = ReflectionHelpers.getField(camera, "mOrientationListener");
        ReflectionHelpers.ClassParameter<Float> x = ReflectionHelpers.ClassParameter.from(float.class, 100f);
        ReflectionHelpers.ClassParameter<Float> y = ReflectionHelpers.ClassParameter.from(float.class, 200f);
        turn.onOrientationChanged(0);
        // The private getAreas is called with the same tap point (100, 200) at orientation 0 and
        // then at 90; the first area's rect must be the same both times.
        Object upright = ((java.util.List<?>) ReflectionHelpers.callInstanceMethod(camera, "getAreas", x, y)).get(0);
        turn.onOrientationChanged(90);
        Object sideways = ((java.util.List<?>) ReflectionHelpers.callInstanceMethod(camera, "getAreas", x, y)).get(0);
        assertEquals(((android.hardware.Camera.Area) upright).rect, ((android.hardware.Camera.Area) sideways).rect);

        // With flash-mode removed from the parameters, the flash button is clicked only to check
        // that it does not throw.
        android.hardware.Camera.Parameters noFlash = camera.camera.getParameters();
        noFlash.remove("flash-mode");
        camera.camera.setParameters(noFlash);
        camera.findViewById(R.id.btn_flashlight).performClick();

        // Registering camera info for id 2 gives a third camera; two switch clicks step through
        // the cameras, and a preview size must still be set afterwards.
        android.hardware.Camera.CameraInfo wide = new android.hardware.Camera.CameraInfo();
        wide.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(2, wide);
        camera.findViewById(R.id.btn_cameratransfer).performClick();
        camera.findViewById(R.id.btn_cameratransfer).performClick();
        assertNotNull(camera.camera.getParameters().getPreviewSize());
    }

    /** A camera that cannot be opened. */
    @Implements(android.hardware.Camera.class)
    public static class FailingCamera extends CameraStandIn {
        /**
         * open(int) throws, like a camera service that refuses to connect, so the screen starts
         * with no camera.
         */
        @Implementation
        protected static android.hardware.Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = FailingCamera.class)
    public void theShutterWithoutACameraDoesNothing() throws Exception {
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        camera.findViewById(R.id.btn_takePic).performClick();
        // With no camera, the shutter must stay enabled, since no picture is in flight.
        assertTrue(camera.findViewById(R.id.btn_takePic).isEnabled());
    }
}
