package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.netease.loftercam.host.CameraStandIn;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.MediaScannerStandIn;
import com.netease.loftercam.host.Photos;
import com.netease.loftercam.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraStandIn.class, MediaScannerStandIn.class})
public class CameraTest {

    private SharedPreferences prefs;

    @Before
    public void cameras() throws Exception {
        Photos.install();
        // The scene as the sensor sees it, landscape: a red top-left quarter, blue elsewhere.
        Bitmap scene = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        new Canvas(scene).drawColor(Color.BLUE);
        Canvas corner = new Canvas(scene);
        corner.clipRect(0, 0, 400, 300);
        corner.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.jpg");
        FileOutputStream out = new FileOutputStream(file);
        scene.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        CameraStandIn.install(file.getPath());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private UseCameraActivity open() throws Exception {
        ActivityController<UseCameraActivity> controller = Robolectric.buildActivity(UseCameraActivity.class).setup();
        UseCameraActivity camera = controller.get();
        CameraStandIn.startPreview((android.view.SurfaceView) camera.findViewById(R.id.camera_preview));
        Photos.settle();
        return camera;
    }

    /** Takes a photo and gives the saved file. */
    private File shoot(UseCameraActivity camera) throws Exception {
        int before = camera.photoList.size();
        camera.findViewById(R.id.camera_shutter).performClick();
        for (int i = 0; i < 40 && camera.photoList.size() == before; i++) {
            Photos.settle();
        }
        assertEquals(before + 1, camera.photoList.size());
        return new File(ImageUtils.getRealPathFromUri(camera, android.net.Uri.parse((String) camera.photoList.get(before))));
    }

    private static boolean red(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    @Test
    public void opensWithTheSavedSettings() throws Exception {
        prefs.edit().putInt("loft_flash_mode", 1).putInt("loft_focus_mode", 1).putInt("loft_size_mode", 2).commit();
        UseCameraActivity camera = open();
        assertNotNull(camera.camera);
        assertEquals("on", camera.camera.getParameters().getFlashMode());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_gridlineview_square).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.camera_gridlineview_4x3).getVisibility());
    }

    @Test
    public void theControlsChangeTheCameraAndAreKept() throws Exception {
        prefs.edit().putInt("loft_flash_mode", 0).putInt("loft_size_mode", 1).commit();
        ActivityController<UseCameraActivity> controller = Robolectric.buildActivity(UseCameraActivity.class).setup();
        UseCameraActivity camera = controller.get();
        CameraStandIn.startPreview((android.view.SurfaceView) camera.findViewById(R.id.camera_preview));
        camera.findViewById(R.id.camera_flash).performClick();
        assertEquals("on", camera.camera.getParameters().getFlashMode());
        camera.findViewById(R.id.camera_focus_mode).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_gridlineview_16x9).getVisibility());
        camera.findViewById(R.id.toggle_preview_panel).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_gridlineview_square).getVisibility());

        camera.focusAt(0, 0);
        assertEquals(1, camera.camera.getParameters().getFocusAreas().size());
        assertEquals(-1000, camera.camera.getParameters().getFocusAreas().get(0).rect.left);

        new SeekBarChangeListener(camera).onProgressChanged(camera.exposureSeekBar, 50);
        assertEquals(-camera.maxExposure / 2, camera.camera.getParameters().getExposureCompensation());

        camera.findViewById(R.id.camera_switch).performClick();
        assertEquals(1, camera.cameraFacing);

        controller.pause();
        assertEquals(1, prefs.getInt("loft_flash_mode", -1));
        assertEquals(1, prefs.getInt("loft_focus_mode", -1));
        assertEquals(2, prefs.getInt("loft_size_mode", -1));
        assertEquals(1, prefs.getInt("loft_camera_mode", -1));
    }

    @Test
    public void photosAreCroppedToTheSizeModeAndTurnedForEachCamera() throws Exception {
        prefs.edit().putInt("loft_size_mode", 1).putBoolean("camera_sound", true).commit();
        UseCameraActivity camera = open();
        File full = shoot(camera);
        Bitmap fullPhoto = BitmapFactory.decodeFile(full.getPath());
        assertEquals(600, fullPhoto.getWidth());
        assertEquals(800, fullPhoto.getHeight());
        // Turned a quarter anticlockwise: the sensor's top-left lands bottom left.
        assertTrue(red(fullPhoto, 150, 600));
        assertFalse(red(fullPhoto, 450, 600));
        assertEquals("CameraStandIn", new ExifInterface(full.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_gallery).getVisibility());
        assertTrue(camera.shutterButton.isEnabled());

        camera.findViewById(R.id.toggle_preview_panel).performClick();
        Bitmap square = BitmapFactory.decodeFile(shoot(camera).getPath());
        // The square's share of the screen's height is kept of the sensor's picture.
        float share = (float) camera.findViewById(R.id.camera_gridlineview_square).getLayoutParams().height
                / camera.getResources().getDisplayMetrics().heightPixels;
        assertEquals(600 * share, square.getWidth(), 2);
        assertEquals(800, square.getHeight());

        camera.findViewById(R.id.camera_switch).performClick();
        Bitmap front = BitmapFactory.decodeFile(shoot(camera).getPath());
        assertEquals(600, front.getWidth());
        assertEquals(800, front.getHeight());
        // The front camera's picture is mirrored too: the red quarter lands bottom right.
        assertTrue(red(front, 450, 600));
        assertFalse(red(front, 150, 600));
        assertEquals(3, camera.photoList.size());
    }

    @Test
    public void theThumbnailOpensTheGalleryAndItsListComesBack() throws Exception {
        UseCameraActivity camera = open();
        shoot(camera);
        camera.findViewById(R.id.camera_gallery).performClick();
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(0, gallery.getIntExtra("source_activity", -1));
        assertEquals(camera.photoList, gallery.getSerializableExtra("photo_taken_list"));

        camera.onActivityResult(0, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("changed_photo_list", new ArrayList<String>()));
        assertEquals(0, camera.photoList.size());
    }
}
