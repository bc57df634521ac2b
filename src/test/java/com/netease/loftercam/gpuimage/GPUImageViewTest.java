package com.netease.loftercam.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.MediaScannerStandIn;
import com.netease.loftercam.host.MediaStoreStandIn;
import com.netease.loftercam.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaScannerStandIn.class)
public class GPUImageViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test instance, and so a new view, for each test, before installMediaStore
     * runs.
     */
    private final GPUImageView view = new GPUImageView(RuntimeEnvironment.getApplication());

    private MediaStoreStandIn media;

    private String savedFile;

    /**
     * Columns with x below leftColumns get leftColor and the rest get rightColor, so leftColumns 0
     * gives a plain rightColor picture. newFile throws if source.png already exists, so a test may
     * call this only once.
     */
    private Uri picture(int width, int height, int leftColor, int rightColor, int leftColumns) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < leftColumns ? leftColor : rightColor);
            }
        }
        File file = folder.newFile("source.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the source pixels keep their exact colours.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private static Document document(String elements) throws Exception {
        // Every document made here starts with an INFO element whose two URI attributes are empty,
        // followed by the given edit elements inside one param root.
        return DocumentHelper.parseText("<param><INFO oriImgUri=\"\" archiveImageUri=\"\"/>" + elements + "</param>");
    }

    @Before
    public void installMediaStore() {
        // A new provider for each test, so row ids start again at 1.
        media = MediaStoreStandIn.install();
    }

    /** Renders the document over the picture and saves it the way the editor does; the JPEG read back. */
    private Bitmap saved(Uri source, Document document) throws Exception {
        view.setImage(source);
        // Runs whatever setImage left queued on the main looper before the document is applied.
        shadowOf(Looper.getMainLooper()).idle();
        view.applyPreset(document, true);
        File dir = new File(folder.getRoot(), "out");
        // A one-element array lets the anonymous listener hand the URI back, since it can capture
        // only effectively final locals.
        final Uri[] scanned = new Uri[1];
        view.saveImage(dir.getPath(), "result.jpg", new SaveListener() {
            @Override
            public void onSuccess(Uri uri) {
                scanned[0] = uri;
            }

            @Override
            public void onFailure() {
            }
        }, 2048);
        // Waits at most 100 × 50 ms = 5 s and idles the looper each round so main-thread callbacks
        // can run; if onSuccess never fires, scanned[0] is still null afterwards.
        for (int i = 0; i < 100 && scanned[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The EXIF copy follows the scan's start on the saving thread.
        Thread.sleep(300);
        // Kept in a field so a test can read the saved file's EXIF as well as its pixels.
        savedFile = ImageUtils.getRealPathFromUri(RuntimeEnvironment.getApplication(), scanned[0]);
        return BitmapFactory.decodeFile(savedFile);
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is ignored; the message shows only the RGB bits in hex.
        assertTrue(String.format("expected #%06X, got #%06X", expected & 0xffffff, actual & 0xffffff),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 6
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 6
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6);
    }

    @Test
    public void savesThePictureChangedAsTheDocumentSays() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(100, 150, 200));
        File photo = folder.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        exif.saveAttributes();
        // Registered with dateAdded 1, so the view loads the photo from a content URI rather than
        // a file URI.
        Uri source = media.add(photo, 1);
        // The first built-in table shifts red up by 40 and green and blue down by 20.
        Bitmap result = saved(source, document("<PRESET type=\"/assets/res/vsco_c1.txt\" ratio=\"100\"/>"
                + "<SATURATION ratio=\"0\"/>"));
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
        assertColor(Color.rgb(140, 130, 180), result.getPixel(32, 24));
        // The camera make written into the source EXIF must reappear in the saved JPEG.
        assertEquals("TestCam", new ExifInterface(savedFile).getAttribute(ExifInterface.TAG_MAKE));
    }

    @Test
    public void aPresetNamedByTypeTakesItsOwnTable() {
        int[] lv3 = {Color.rgb(128, 128, 128)};
        int[] b01 = {Color.rgb(128, 128, 128)};
        // Both filters run at strength 1 on the same mid-grey pixel, so any difference comes from
        // the table each name selects.
        view.createFilterFromPath("LV3", 1).apply(lv3, 1, 1);
        view.createFilterFromPath("B01", 1).apply(b01, 1, 1);
        org.junit.Assert.assertNotEquals(b01[0], lv3[0]);
    }

    @Test
    public void anEmptyDocumentLeavesThePicture() throws Exception {
        Uri source = picture(32, 32, Color.rgb(100, 150, 200), Color.rgb(100, 150, 200), 0);
        // createDocument has no root element at all, not even param.
        Bitmap result = saved(source, DocumentHelper.createDocument());
        assertColor(Color.rgb(100, 150, 200), result.getPixel(16, 16));
    }

    @Test
    public void cropsThenTurnsThePicture() throws Exception {
        // 60x20: red in the left 20 columns, blue elsewhere; the left half is kept, then turned a
        // quarter clockwise, so its left edge becomes the top.
        Uri source = picture(60, 20, Color.RED, Color.BLUE, 20);
        // The element order in the document does not set the order of the steps. The expected
        // 20x30 comes out only if the crop runs first: 60x20 cut to 30x20, then turned to 20x30.
        // Turning first would give 20x60, and half of that is 10x60.
        Bitmap result = saved(source, document("<PRESET type=\"\" ratio=\"100\"/><ROTATE orientation=\"90\"/>"
                + "<CROP left=\"0\" right=\"0.5\" top=\"0\" bottom=\"1\"/>"));
        assertEquals(20, result.getWidth());
        assertEquals(30, result.getHeight());
        // After the clockwise quarter turn, each new row is an old column: rows 0–19 come from the
        // red columns 0–19 and rows 20–29 from the blue columns 20–29.
        assertColor(Color.RED, result.getPixel(10, 2));
        assertColor(Color.BLUE, result.getPixel(10, 27));
    }

    @Test
    public void filtersAThumbnailOfTheLoadedPicture() throws Exception {
        view.setImage(picture(400, 200, Color.rgb(100, 150, 200), Color.rgb(100, 150, 200), 0));
        Bitmap thumbnail = view.filterBitmap("/assets/res/vsco_c1.txt", 100);
        // The 2:1 picture comes back 100 wide and 50 high, which keeps its shape.
        assertEquals(100, thumbnail.getWidth());
        assertEquals(50, thumbnail.getHeight());
        assertColor(Color.rgb(140, 130, 180), thumbnail.getPixel(50, 25));
    }

    @Test
    public void theSignOfARatioPicksTheMinusOrPlusTable() throws Exception {
        int grey = Color.rgb(128, 128, 128);
        int[] cooler = {grey};
        view.setImageUri(picture(4, 4, grey, grey, 0));
        view.applyPreset(document("<PRESET type=\"\" ratio=\"100\"/><TEMPERATURE ratio=\"-100\"/>"), true);
        view.getFilter().apply(cooler, 1, 1);
        int[] warmer = {grey};
        view.applyPreset(document("<PRESET type=\"\" ratio=\"100\"/><TEMPERATURE ratio=\"100\"/>"), true);
        view.getFilter().apply(warmer, 1, 1);
        // On grey 128, a negative ratio lowers red and raises blue, and a positive one does the
        // reverse.
        assertTrue(Color.red(cooler[0]) < 128 && Color.blue(cooler[0]) > 128);
        assertTrue(Color.red(warmer[0]) > 128 && Color.blue(warmer[0]) < 128);
    }

    @Test
    public void aLookupTableMapsOneColourByItsStrength() {
        String table = view.readAssetText("vsco_c1.txt");
        int[] full = {Color.rgb(100, 150, 200)};
        new GPUImageLookupFilter(table, 1f).apply(full, 1, 1);
        int[] half = {Color.rgb(100, 150, 200)};
        new GPUImageLookupFilter(table, 0.5f).apply(half, 1, 1);
        assertColor(Color.rgb(140, 130, 180), full[0]);
        // Half strength lands midway between the source and the full result: (100+140)/2 = 120,
        // (150+130)/2 = 140, (200+180)/2 = 190.
        assertColor(Color.rgb(120, 140, 190), half[0]);
    }
}
