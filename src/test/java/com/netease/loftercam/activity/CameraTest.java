/*
 * Drives UseCameraActivity under HostRunner with CameraStandIn and MediaScannerStandIn: before
 * each test a landscape scene is saved as a JPEG and its path handed to CameraStandIn. open builds
 * the activity, starts the preview on its surface and settles pending work, and shoot presses the
 * shutter and waits until photoList grows. The tests check that saved settings are applied and
 * written back on pause, the layout of each size mode, where a tap sets the focus area, the size,
 * turn and mirroring of saved photos, a refused media-store insert, and the gallery round trip.
 */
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
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.loftercam.host.CameraStandIn;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.MediaScannerStandIn;
import com.netease.loftercam.host.MediaStoreStandIn;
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
@Config(qualifiers = "w360dp-h640dp", shadows = {CameraStandIn.class, MediaScannerStandIn.class})
public class CameraTest {

    private SharedPreferences prefs;

    @Before
    public void cameras() throws Exception {
        Photos.install();
        // The scene as the sensor sees it, landscape: a red top-left quarter, blue elsewhere.
        Bitmap scene = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Fills the whole 800 by 600 scene blue; a second canvas clipped to x 0 to 400 and y 0 to
        // 300 then paints only that quarter red.
        new Canvas(scene).drawColor(Color.BLUE);
        Canvas corner = new Canvas(scene);
        corner.clipRect(0, 0, 400, 300);
        corner.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 keeps the colours close to pure, so the red check's thresholds still separate
        // the two areas after compression.
        scene.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        CameraStandIn.install(file.getPath());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private UseCameraActivity open() throws Exception {
        ActivityController<UseCameraActivity> controller = Robolectric.buildActivity(UseCameraActivity.class).setup();
        UseCameraActivity camera = controller.get();
        // The preview is started on the activity's own surface view, and pending work settled,
        // before any test acts.
        CameraStandIn.startPreview((android.view.SurfaceView) camera.findViewById(R.id.camera_preview));
        Photos.settle();
        return camera;
    }

    /** Takes a photo and gives the saved file. */
    private File shoot(UseCameraActivity camera) throws Exception {
        int before = camera.photoList.size();
        camera.findViewById(R.id.camera_shutter).performClick();
        // Saving does not finish within the click: settle up to 40 times, stopping as soon as the
        // list grows, then require exactly one new entry.
        for (int i = 0; i < 40 && camera.photoList.size() == before; i++) {
            Photos.settle();
        }
        assertEquals(before + 1, camera.photoList.size());
        // Entries are URI strings; the new one, at index before, is resolved to a file path.
        return new File(ImageUtils.getRealPathFromUri(camera, android.net.Uri.parse((String) camera.photoList.get(before))));
    }

    /** A media store that takes no new picture, as with its storage gone. */
    public static class RefusingStore extends MediaStoreStandIn {
        @Override
        public synchronized android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Every insert gives null, so no row for a new picture is ever created.
            return null;
        }
    }

    @Test
    public void aPictureTheStoreCannotTakeGivesTheShutterBack() throws Exception {
        UseCameraActivity camera = open();
        // Registered after open, so the activity starts with the normal store and only the shot's
        // insert is refused.
        Robolectric.setupContentProvider(RefusingStore.class, android.provider.MediaStore.AUTHORITY);
        camera.findViewById(R.id.camera_shutter).performClick();
        // The shutter must be usable again and nothing may be listed.
        assertTrue(camera.shutterButton.isEnabled());
        assertEquals(0, camera.photoList.size());
    }

    private static boolean red(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        // Red above 200 and blue below 60: the red quarter passes and the blue rest fails.
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    @Test
    public void opensWithTheSavedSettings() throws Exception {
        // Flash 1 must come out as the camera's "on", and size 2 as the square grid shown with the
        // 4:3 one hidden.
        prefs.edit().putInt("loft_flash_mode", 1).putInt("loft_focus_mode", 1).putInt("loft_size_mode", 2).commit();
        UseCameraActivity camera = open();
        assertNotNull(camera.camera);
        assertEquals("on", camera.camera.getParameters().getFlashMode());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_gridlineview_square).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.camera_gridlineview_4x3).getVisibility());
    }

    @Test
    public void theControlsChangeTheCameraAndAreKept() throws Exception {
        // From flash 0 and size 1, one click each must leave flash 1, focus 1, size 2 and camera 1
        // in preferences after pause.
        prefs.edit().putInt("loft_flash_mode", 0).putInt("loft_size_mode", 1).commit();
        ActivityController<UseCameraActivity> controller = Robolectric.buildActivity(UseCameraActivity.class).setup();
        UseCameraActivity camera = controller.get();
        CameraStandIn.startPreview((android.view.SurfaceView) camera.findViewById(R.id.camera_preview));
        camera.findViewById(R.id.camera_flash).performClick();
        assertEquals("on", camera.camera.getParameters().getFlashMode());
        // Size mode 1's 16:9 grid still shows after the focus click; the toggle then steps to mode
        // 2, the square.
        camera.findViewById(R.id.camera_focus_mode).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_gridlineview_16x9).getVisibility());
        camera.findViewById(R.id.toggle_preview_panel).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_gridlineview_square).getVisibility());

        // Progress 50 must set compensation to minus half of maxExposure with integer division: a
        // maxExposure of 12 gives -6, and 3 gives -1.
        new SeekBarChangeListener(camera).onProgressChanged(camera.exposureSeekBar, 50);
        assertEquals(-camera.maxExposure / 2, camera.camera.getParameters().getExposureCompensation());

        // Switching sets cameraFacing to 1, which pause stores as loft_camera_mode.
        camera.findViewById(R.id.camera_switch).performClick();
        assertEquals(1, camera.cameraFacing);

        controller.pause();
        assertEquals(1, prefs.getInt("loft_flash_mode", -1));
        assertEquals(1, prefs.getInt("loft_focus_mode", -1));
        assertEquals(2, prefs.getInt("loft_size_mode", -1));
        assertEquals(1, prefs.getInt("loft_camera_mode", -1));
    }

    /** Each size mode: every control shown, and no opaque view above the preview on its frame. */
    @Test
    public void eachSizeModeShowsItsControlsAndLeavesItsFrameUncovered() throws Exception {
        // Indexed by size mode: 0 is 4:3, 1 is 16:9, 2 the square.
        int[] frames = {R.id.camera_gridlineview_4x3, R.id.camera_gridlineview_16x9, R.id.camera_gridlineview_square};
        for (int mode = 0; mode < 3; mode++) {
            prefs.edit().putInt("loft_size_mode", mode).commit();
            UseCameraActivity camera = open();
            for (int id : new int[] {R.id.camera_shutter, R.id.camera_gallery, R.id.toggle_preview_panel,
                    R.id.camera_flash_switch, R.id.camera_flash, R.id.camera_focus_mode, R.id.camera_switch}) {
                assertTrue("mode " + mode, camera.findViewById(id).isShown());
            }
            Rect frame = onScreen(camera.findViewById(frames[mode]));
            // The mode's frame must lie inside the preview on screen.
            assertTrue(onScreen(camera.findViewById(R.id.camera_preview)).contains(frame));
            ViewGroup root = (ViewGroup) camera.findViewById(R.id.slidingOutContainer).getParent();
            int barsAbove = 0;
            int barsBelow = camera.getResources().getDisplayMetrics().heightPixels;
            // Only children after slidingOutContainer in its parent draw above it, since a
            // ViewGroup draws its children in order.
            for (int i = root.indexOfChild(camera.findViewById(R.id.slidingOutContainer)) + 1; i < root.getChildCount(); i++) {
                View view = root.getChildAt(i);
                // A bar counts when it is shown, has a colour background with alpha above 0, and a
                // nonzero height.
                if (view.isShown() && view.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) view.getBackground()).getAlpha() > 0 && view.getHeight() > 0) {
                    Rect bar = onScreen(view);
                    assertFalse("mode " + mode, Rect.intersects(bar, frame));
                    // Keeps the lowest bottom edge of bars wholly above the frame and the highest
                    // top edge of bars below it; starting from 0 and the display height, a mode
                    // with no bar above must put the frame at the top of the screen, and one with
                    // no bar below must reach its bottom.
                    barsAbove = bar.bottom <= frame.top ? Math.max(barsAbove, bar.bottom) : barsAbove;
                    barsBelow = bar.top >= frame.bottom ? Math.min(barsBelow, bar.top) : barsBelow;
                }
            }
            // The bars meet the frame.
            assertEquals(frame.top, barsAbove);
            assertEquals(frame.bottom, barsBelow);
        }
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen rectangle from the view's on-screen origin plus its width and height.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A tap focuses where it lands: the preview is the camera's picture turned 90 degrees, mirrored for the front camera. */
    @Test
    public void aTapFocusesWhereItLandsForEachCamera() throws Exception {
        UseCameraActivity camera = open();
        View preview = camera.findViewById(R.id.camera_preview);
        // A quarter in from the left, halfway down: on the back camera's picture, the middle, halfway to the bottom.
        tap(preview, preview.getWidth() / 4f, preview.getHeight() / 2f);
        // Focus areas use -1000 to 1000 on each axis, so 0 is the centre and 500 halfway from the
        // centre to an edge; a tolerance of 2 allows rounding.
        Rect area = camera.camera.getParameters().getFocusAreas().get(0).rect;
        assertEquals(0, area.centerX(), 2);
        assertEquals(500, area.centerY(), 2);

        camera.findViewById(R.id.camera_switch).performClick();
        // The top left quarter's centre: on the front camera's picture, mirrored, the bottom right quarter's.
        tap(preview, preview.getWidth() / 4f, preview.getHeight() / 4f);
        // The back camera's mapping would put this tap at (-500, 500); the mirror flips x to 500.
        area = camera.camera.getParameters().getFocusAreas().get(0).rect;
        assertEquals(500, area.centerX(), 2);
        assertEquals(500, area.centerY(), 2);
    }

    private static void tap(View view, float x, float y) {
        // DOWN then UP 50 ms later at the same point, both dispatched through the view's full
        // touch handling.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Held upright, on a 16:9 screen: the whole frame, 3:4 and a square from the back camera, a
     * portrait from the front one, each upright (the front one mirrored).
     */
    @Test
    public void photosAreCroppedToTheSizeModeAndTurnedForEachCamera() throws Exception {
        // Size mode 1, the full 16:9 frame, with camera_sound on.
        prefs.edit().putInt("loft_size_mode", 1).putBoolean("camera_sound", true).commit();
        UseCameraActivity camera = open();
        // Orientation 0 reports the phone upright before the shots.
        new DeviceOrientationListener(camera, camera).onOrientationChanged(0);
        File full = shoot(camera);
        Bitmap fullPhoto = BitmapFactory.decodeFile(full.getPath());
        assertEquals(720, fullPhoto.getWidth());
        assertEquals(1280, fullPhoto.getHeight());
        // The sensor's top left, turned upright, is the top right.
        assertTrue(red(fullPhoto, 540, 320));
        // The red quarter ends up in the right half and the top half of the 720 by 1280 photo, so
        // (540, 320) is red while (180, 320), to the left, and (540, 960), lower down, are blue.
        assertFalse(red(fullPhoto, 180, 320));
        assertFalse(red(fullPhoto, 540, 960));
        // The saved file must keep the EXIF make that CameraStandIn reports.
        assertEquals("CameraStandIn", new ExifInterface(full.getPath()).getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_gallery).getVisibility());
        assertTrue(camera.shutterButton.isEnabled());

        camera.findViewById(R.id.toggle_preview_panel).performClick();
        Bitmap square = BitmapFactory.decodeFile(shoot(camera).getPath());
        // Square within 2 pixels and 720 wide; red stays top right, so (540, 100) is red and (180,
        // 100) is not.
        assertEquals(square.getWidth(), square.getHeight(), 2);
        assertEquals(720, square.getWidth());
        assertTrue(red(square, 540, 100));
        assertFalse(red(square, 180, 100));

        // The toggle steps from mode 2 back to 0, giving a 3:4 portrait of 720 by 960.
        camera.findViewById(R.id.toggle_preview_panel).performClick();
        Bitmap fourThree = BitmapFactory.decodeFile(shoot(camera).getPath());
        assertEquals(720, fourThree.getWidth());
        assertEquals(960, fourThree.getHeight());
        assertTrue(red(fourThree, 540, 320));
        assertFalse(red(fourThree, 180, 320));

        camera.findViewById(R.id.camera_switch).performClick();
        // Orientation is reported again after the switch, now for the front camera.
        new DeviceOrientationListener(camera, camera).onOrientationChanged(0);
        Bitmap front = BitmapFactory.decodeFile(shoot(camera).getPath());
        assertEquals(720, front.getWidth());
        assertEquals(1280, front.getHeight());
        // Upright, the front camera sees the sensor's top left at the bottom left; mirrored, bottom right.
        assertTrue(red(front, 540, 960));
        assertFalse(red(front, 180, 960));
        assertFalse(red(front, 540, 320));
        // Four shots, four entries.
        assertEquals(4, camera.photoList.size());
    }

    @Test
    public void theThumbnailOpensTheGalleryAndItsListComesBack() throws Exception {
        UseCameraActivity camera = open();
        shoot(camera);
        camera.findViewById(R.id.camera_gallery).performClick();
        // The next started activity must be the gallery, with source 0 and the same list.
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(0, gallery.getIntExtra("source_activity", -1));
        assertEquals(camera.photoList, gallery.getSerializableExtra("photo_taken_list"));

        // A result with an empty changed_photo_list must leave photoList empty.
        camera.onActivityResult(0, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("changed_photo_list", new ArrayList<String>()));
        assertEquals(0, camera.photoList.size());
    }
}
