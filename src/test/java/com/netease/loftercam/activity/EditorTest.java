/*
 * Drives the image editor activity under Robolectric with native graphics. It checks presets,
 * adjustment tools, crop and rotate, undo and redo, compare, saving, sharing and leaving by
 * reading attributes of the activity's XML edit documents. Before each test a fresh media store is
 * set up holding one solid-colour 1000×1000 JPEG. open() starts the editor on that picture's URI
 * and waits through Photos.settle() for loading to finish. Tool edits are asserted first in
 * tempDocument and then in document after the tick. save() ticks, confirms and polls until
 * shareUri is set, then decodes the result.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.loftercam.filter.FilterRecord;
import com.netease.loftercam.gpuimage.GPUImageFilterGroup;
import com.netease.loftercam.gpuimage.Renderers;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.MediaScannerStandIn;
import com.netease.loftercam.host.MediaStoreStandIn;
import com.netease.loftercam.host.Photos;
import com.netease.loftercam.view.DetailFilterLayout;
import com.netease.loftercam.view.HorizontalListView;
import com.netease.loftercam.view.Panels;
import com.netease.loftercam.view.StartPointSeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaScannerStandIn.class)
public class EditorTest {

    /**
     * Content URI of the picture that open() hands to the editor; a test may replace it with
     * another picture() before calling open().
     */
    private Uri photo;

    /**
     * Store returned by Photos.install(); picture() registers every written file here to obtain
     * its content URI.
     */
    private MediaStoreStandIn media;

    @Before
    public void photo() throws Exception {
        // Must run before picture(), which registers its file through media.
        media = Photos.install();
        photo = picture("Camera/edit.jpg", 1000, 1000);
    }

    /**
     * Writes a JPEG of the given size to the path Photos.photo gives, fills it with one colour,
     * registers it and returns its URI; the 600 and 1000 arguments are passed through as they
     * stand.
     */
    private Uri picture(String name, int width, int height) throws Exception {
        File file = Photos.photo(name, 600);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A uniform colour makes crops and rescales change only the size, which is what the crop
        // and save tests assert.
        bitmap.eraseColor(Color.rgb(100, 150, 200));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The stream is closed before media.add so the whole JPEG is on disk when the store
        // registers it.
        out.close();
        return media.add(file, 1000);
    }

    /** Ticks the panel, saves, and gives the saved picture. */
    private static Bitmap save(ImageRenderActivity editor) throws Exception {
        editor.findViewById(R.id.tick).performClick();
        editor.findViewById(R.id.ok).performClick();
        // Waits at most 40 rounds of settling for the save to publish shareUri, so a save that
        // never finishes ends the loop instead of hanging the test.
        for (int i = 0; i < 40 && editor.shareUri == null; i++) {
            Photos.settle();
        }
        // Decodes the file behind shareUri so callers can assert the pixel size actually written.
        return BitmapFactory.decodeFile(com.netease.loftercam.utils.ImageUtils.getRealPathFromUri(editor, editor.shareUri));
    }

    private ImageRenderActivity open() throws Exception {
        // edited=false makes the editor open the photo afresh rather than look for a saved edit
        // archive.
        Intent intent = new Intent().putExtra("imgUri", photo.toString()).putExtra("edited", false);
        // setup() runs the activity through create, start and resume before the settle lets
        // asynchronous image loading complete.
        ImageRenderActivity editor = Robolectric.buildActivity(ImageRenderActivity.class, intent).setup().get();
        Photos.settle();
        return editor;
    }

    /**
     * Looks only at direct children of the root; a missing element gives null, which tests use to
     * assert that an edit was not kept.
     */
    private static String attribute(org.dom4j.Document document, String element, String name) {
        org.dom4j.Element found = document.getRootElement().element(element);
        return found == null ? null : found.attributeValue(name);
    }

    /** Clicks a cell of the preset strip as a tap on it would. */
    private static void pickPreset(ImageRenderActivity editor, int position) {
        HorizontalListView strip = (HorizontalListView) editor.findViewById(R.id.presetmenu);
        // Calls the strip's listener directly with the position doubling as the id and a null
        // view, so no touch dispatch or layout is needed.
        strip.getOnItemClickListener().onItemClick(strip, null, position, position);
    }

    /** Opens tool i of the tool bar. */
    private static DetailFilterLayout tool(ImageRenderActivity editor, int i) {
        // Shows the tool menu before clicking child i of the effect bar; whichever tool i opens,
        // the panel returned is cropLayout.
        editor.showCropMenu();
        ((LinearLayout) editor.findViewById(R.id.effectbar)).getChildAt(i).performClick();
        return editor.cropLayout;
    }

    private static void slide(DetailFilterLayout panel, int value) {
        Panels.slide(panel, value);
    }

    @Test
    public void opensAPhotoWithThePresetStrip() throws Exception {
        ImageRenderActivity editor = open();
        assertFalse(editor.isFinishing());
        // The blank first cell, then the active filters.
        assertEquals(23, editor.presets.size());
        assertEquals(23, ((HorizontalListView) editor.findViewById(R.id.presetmenu)).getAdapter().getCount());
        assertEquals(photo.toString(), attribute(editor.document, "INFO", "oriImgUri"));
        // Marked edited but naming no archive, the photo opens afresh.
        Intent unnamed = new Intent().putExtra("imgUri", photo.toString()).putExtra("edited", true);
        ImageRenderActivity fresh = Robolectric.buildActivity(ImageRenderActivity.class, unnamed).setup().get();
        assertEquals(photo.toString(), attribute(fresh.document, "INFO", "oriImgUri"));

        // Media id 999 was never registered, so this URI cannot load and the editor shows its
        // error dialog.
        Intent missing = new Intent().putExtra("imgUri", "content://media/external/images/media/999").putExtra("edited", false);
        ImageRenderActivity broken = Robolectric.buildActivity(ImageRenderActivity.class, missing).setup().get();
        // The dialog is captured right after setup, before settling can show anything newer.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The picture that cannot load is tried once, not again and again.
        Photos.settle();
        // A one-slot array lets the anonymous handler count messages while the local itself stays
        // effectively final.
        final int[] loads = {0};
        // The handler is swapped in only after a first settle, so a count of 0 after the next
        // settle proves no further load message was sent.
        broken.renderView.setImageLoderHandler(new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message message) {
                loads[0]++;
            }
        });
        Photos.settle();
        assertEquals(0, loads[0]);
        // Confirming the error prompt is what finishes the broken editor.
        dialog.findViewById(R.id.prompt_confirm).performClick();
        assertTrue(broken.isFinishing());
    }

    @Test
    public void appliesAPresetAndItsStrengthThenHidesTheSlider() throws Exception {
        ImageRenderActivity editor = open();
        pickPreset(editor, 3);
        String url = ((FilterRecord) editor.presets.get(3)).getUrl();
        // Picking a preset writes its url straight into document as the PRESET type, with no tick
        // needed.
        assertEquals(url, attribute(editor.document, "PRESET", "type"));
        assertEquals(View.VISIBLE, editor.filterLayout.getVisibility());
        slide(editor.filterLayout, 40);
        assertEquals("40", attribute(editor.document, "PRESET", "ratio"));
        // Sleeps 3.3 s of real time and then idles the main looper so any hide posted with a delay
        // of up to that time runs before the visibility check.
        Thread.sleep(3300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, editor.filterLayout.getVisibility());
    }

    @Test
    public void anAdjustmentChangesThePictureAndTickCommitsIt() throws Exception {
        ImageRenderActivity editor = open();
        // Tool 1 writes a TEMPERATURE element, as the assertions below show.
        DetailFilterLayout panel = tool(editor, 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        slide(panel, 60);
        assertEquals("60", attribute(editor.tempDocument, "TEMPERATURE", "ratio"));
        // Until the tick the value lives only in tempDocument; document still has no TEMPERATURE
        // ratio.
        assertEquals(null, attribute(editor.document, "TEMPERATURE", "ratio"));
        editor.findViewById(R.id.tick).performClick();
        assertEquals("60", attribute(editor.document, "TEMPERATURE", "ratio"));

        // A tinted tool, then the cross: nothing is kept.
        DetailFilterLayout tint = tool(editor, 9);
        // The second colour circle of the tinted tool stores colortype 2 in the HIGHLIGHT element.
        tint.findViewById(R.id.circle2).performClick();
        assertEquals("2", attribute(editor.tempDocument, "HIGHLIGHT", "colortype"));
        // The collapse button is the cross; it drops the temporary edit, so document never gains
        // the colortype.
        editor.findViewById(R.id.collapse).performClick();
        assertEquals(null, attribute(editor.document, "HIGHLIGHT", "colortype"));
    }

    @Test
    public void cropsAndTurnsAndUndoesAndRedoes() throws Exception {
        ImageRenderActivity editor = open();
        DetailFilterLayout crop = tool(editor, 0);
        // Tab 1 of the crop tool brings up cropView; the later crop test shows this tab keeps a
        // 1:1 frame.
        crop.findViewById(R.id.crop_tab1).performClick();
        assertEquals(View.VISIBLE, editor.cropView.getVisibility());
        crop.findViewById(R.id.crop_rotate).performClick();
        assertEquals("90", attribute(editor.tempDocument, "ROTATE", "orientation"));
        // Ticking commits both the rotation and a CROP element, and the commit enables undo.
        editor.findViewById(R.id.tick).performClick();
        assertEquals("90", attribute(editor.document, "ROTATE", "orientation"));
        assertNotNull(attribute(editor.document, "CROP", "left"));
        assertTrue(editor.undoButton.isEnabled());

        // Back is undo: the ROTATE value is gone and redo becomes available; forward restores 90.
        editor.findViewById(R.id.back).performClick();
        assertEquals(null, attribute(editor.document, "ROTATE", "orientation"));
        assertTrue(editor.redoButton.isEnabled());
        editor.findViewById(R.id.forward).performClick();
        assertEquals("90", attribute(editor.document, "ROTATE", "orientation"));
    }

    /**
     * The frame is taken on the picture as shown: 1:1 on a landscape photo saves a square, and a
     * free frame's corner dragged to the middle keeps the top left quarter.
     */
    @Test
    public void theCropFrameIsTakenOnThePictureAsShown() throws Exception {
        // A save quality of 800 caps the long side of the saved picture.
        editorPrefs(800);
        photo = picture("Camera/wide.jpg", 1200, 900);
        ImageRenderActivity editor = open();
        tool(editor, 0).findViewById(R.id.crop_tab1).performClick();
        // With 1:1 on a 1200×900 photo the frame is a 900×900 square, scaled down to the 800 cap,
        // giving 800×800.
        Bitmap saved = save(editor);
        assertEquals(800, saved.getWidth());
        assertEquals(800, saved.getHeight());

        editor = open();
        tool(editor, 0).findViewById(R.id.crop_tab0).performClick();
        View frame = editor.cropView;
        // The picture is fitted and centred in the crop view; for a 600×600 view, scale = min(0.5,
        // 0.667) = 0.5, so the shown picture is 600×450 and its bottom-right corner sits at (600,
        // 525).
        float scale = Math.min(frame.getWidth() / 1200f, frame.getHeight() / 900f);
        float right = (frame.getWidth() + 1200 * scale) / 2;
        float bottom = (frame.getHeight() + 900 * scale) / 2;
        // Pressing one pixel inside the bottom-right corner and dragging to the view centre, which
        // is the picture centre, shrinks the free frame to the top-left quarter.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right - 1, bottom - 1, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
        saved = save(editor);
        // The quarter of 1200×900 is 600×450, under the 800 cap so not rescaled; a tolerance of 3
        // pixels allows for rounding from view to picture coordinates.
        assertEquals(600, saved.getWidth(), 3);
        assertEquals(450, saved.getHeight(), 3);
    }

    @Test
    public void aSplitSliderJustOffZeroLeavesItsHalvesGrey() throws Exception {
        ImageRenderActivity editor = open();
        // Tool 3's panel holds a seek bar that starts from its middle.
        StartPointSeekBar bar = (StartPointSeekBar) tool(editor, 3).findViewById(R.id.panel_seekbar);
        // Laying the bar out by hand at 400×40 gives it a known size to draw into the bitmap.
        bar.layout(0, 0, 400, 40);
        bar.setProcessValue(1);
        Bitmap drawn = Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(drawn));
        // With a value of 1 the filled part is tiny, so x=50, far from the middle, must still be
        // drawn in UNSELECTED_COLOR.
        assertEquals(StartPointSeekBar.UNSELECTED_COLOR, drawn.getPixel(50, 20));
    }

    @Test
    public void holdingCompareShowsTheOriginal() throws Exception {
        ImageRenderActivity editor = open();
        pickPreset(editor, 3);
        View compare = editor.findViewById(R.id.compare);
        // While compare is held the view shows a single filter instead of the preset's filter
        // group; the looper is idled so the posted change runs.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(Renderers.shownFilter(editor.renderView) instanceof GPUImageFilterGroup);
        // Releasing compare puts the preset's GPUImageFilterGroup back.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Renderers.shownFilter(editor.renderView) instanceof GPUImageFilterGroup);
    }

    @Test
    public void savesThePictureAndItsDocumentAndReopensThem() throws Exception {
        editorPrefs(800);
        ImageRenderActivity editor = open();
        // Preset 2 plus tool 3 at 30 give a document with a PRESET and an EXPOSURE element, both
        // checked after reopening.
        pickPreset(editor, 2);
        DetailFilterLayout panel = tool(editor, 3);
        slide(panel, 30);
        Bitmap picture = save(editor);
        File saved = new File(com.netease.loftercam.utils.ImageUtils.getRealPathFromUri(editor, editor.shareUri));
        // Saved pictures go to a folder with the name asserted here.
        assertEquals("LOFTCam", saved.getParentFile().getName());
        // The long side is capped by the save quality setting.
        assertEquals(800, picture.getWidth());
        // The edit archive is written beside the JPEG with the same base name and an .edit
        // extension.
        File archive = new File(saved.getPath().replace(".jpg", ".edit"));
        assertTrue(archive.exists());

        // Shared after saving: the last row of the menu is the system's chooser.
        editor.presetList.performItemClick(null, 7, 7);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries the saved picture's URI, not the original's.
        assertEquals(editor.shareUri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The companion app is not installed: its row offers to download it.
        editor.presetList.performItemClick(null, 3, 3);
        assertEquals(editor.getString(R.string.share_fail_lofter_notexist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String name = saved.getName().replace(".jpg", "");
        // edited=true together with fileName names the archive, so the editor rebuilds its state
        // from the .edit file.
        Intent again = new Intent().putExtra("imgUri", editor.shareUri.toString()).putExtra("edited", true).putExtra("fileName", name);
        ImageRenderActivity reopened = Robolectric.buildActivity(ImageRenderActivity.class, again).setup().get();
        assertEquals(((FilterRecord) editor.presets.get(2)).getUrl(), attribute(reopened.document, "PRESET", "type"));
        assertEquals("30", attribute(reopened.document, "EXPOSURE", "ratio"));
        // The reopened document still names the first photo as the original, not the saved copy it
        // was opened from.
        assertEquals(photo.toString(), attribute(reopened.document, "INFO", "oriImgUri"));
    }

    private static void editorPrefs(int quality) {
        // commit() writes synchronously, so the preference is in place before the next activity
        // reads it.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("save_quality", 0).edit()
                .putInt("save_quality", quality).commit();
    }

    @Test
    public void leavingWithoutChangesClosesAndTheFirstCellOpensTheOrder() throws Exception {
        ImageRenderActivity editor = open();
        // Cell 0 is the blank cell; picking it starts the filter order screen.
        pickPreset(editor, 0);
        Intent sort = shadowOf(editor).getNextStartedActivity();
        assertEquals(SortFilterOrderActivity.class.getName(), sort.getComponent().getClassName());
        // A re-sort that took two filters off the strip reloads it.
        com.netease.loftercam.filter.FilterDao filters = ((LOFTERCamApplication) editor.getApplication()).getFilterManager();
        // Clearing ps_flag on two listed filters takes them off the strip once the editor reloads.
        filters.updateFilterColumn(((FilterRecord) editor.presets.get(2)).getId(), "ps_flag", 0);
        filters.updateFilterColumn(((FilterRecord) editor.presets.get(3)).getId(), "ps_flag", 0);
        // Returning is_sorted=true makes the editor reload its presets: 23 − 2 = 21.
        shadowOf(editor).receiveResult(sort, SortFilterOrderActivity.RESULT_FIRST_USER, new Intent().putExtra("is_sorted", true));
        assertEquals(21, editor.presets.size());
        // With no edits made, back finishes the editor at once.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        ImageRenderActivity changed = open();
        // Tool 4 moved to 20 and ticked leaves a committed change.
        slide(tool(changed, 4), 20);
        changed.findViewById(R.id.tick).performClick();
        // Back after a committed change keeps the activity open and returns to the preset list.
        changed.onBackPressed();
        assertFalse(changed.isFinishing());
        assertEquals(View.VISIBLE, changed.presetList.getVisibility());
    }
}
