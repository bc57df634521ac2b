/*
 * Drives the photo gallery activity under Robolectric, covering opening order, paging, bar
 * toggling, the EXIF popup, deleting, hand-off to the editor, sharing and the result returned on
 * back. Before each test three 640-pixel photos are written and registered in a fresh media store,
 * and EXIF values are written into the third. takenGallery opens the gallery as the camera would
 * (source_activity 0 with photo_taken_list), archiveGallery as the archive would (source_activity
 * 1 with current_index and archive_list). Both settle before returning so pages are loaded when
 * assertions run.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.MediaStoreStandIn;
import com.netease.loftercam.host.Photos;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private MediaStoreStandIn media;
    /**
     * uris and files are filled together, so index i in both is the same photo.
     */
    private final ArrayList<String> uris = new ArrayList<>();
    private final ArrayList<File> files = new ArrayList<>();

    @Before
    public void photos() throws Exception {
        media = Photos.install();
        for (String name : new String[] {"LOFTCam/one.jpg", "LOFTCam/two.jpg", "LOFTCam/three.jpg"}) {
            File file = Photos.photo(name, 640);
            files.add(file);
            // files.size() is read after the add, so the three photos are registered with 1, 2 and
            // 3.
            uris.add(media.add(file, files.size()).toString());
        }
        // Only the third photo gets EXIF exposure values; the others keep none of these tags.
        ExifInterface exif = new ExifInterface(files.get(2).getPath());
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "2.8");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.01");
        exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "200");
        exif.saveAttributes();
    }

    private PhotoGalleryActivity takenGallery(ArrayList<String> taken) throws Exception {
        // A copy of the list goes into the intent, so changes the activity makes cannot reach the
        // caller's list.
        Intent intent = new Intent().putExtra("source_activity", 0).putStringArrayListExtra("photo_taken_list", new ArrayList<>(taken));
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        Photos.settle();
        return gallery;
    }

    private PhotoGalleryActivity archiveGallery(int index) throws Exception {
        Intent intent = new Intent().putExtra("source_activity", 1).putExtra("current_index", index)
                .putStringArrayListExtra("archive_list", new ArrayList<>(uris));
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        Photos.settle();
        return gallery;
    }

    @Test
    public void opensNewestFirstFromTheCameraAndAtTheIndexFromTheArchive() throws Exception {
        PhotoGalleryActivity taken = takenGallery(uris);
        // From the camera the newest photo opens first: page "1 / 3" shows the last entry of the
        // list.
        assertEquals("1 / 3", taken.pageIndicator.getText().toString());
        assertEquals(uris.get(2), taken.currentPath);

        PhotoGalleryActivity archive = archiveGallery(1);
        // From the archive the pager opens at current_index, and the indicator counts from 1.
        assertEquals("2 / 3", archive.pageIndicator.getText().toString());
        assertEquals(1, archive.photoPager.getCurrentItem());

        // An empty camera list shows the empty image, whose click starts MainActivity and finishes
        // the gallery.
        PhotoGalleryActivity empty = takenGallery(new ArrayList<String>());
        assertEquals(View.VISIBLE, empty.emptyImage.getVisibility());
        empty.emptyImage.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void pagesThroughThePhotosAndTapsShowOrHideTheBars() throws Exception {
        PhotoGalleryActivity gallery = archiveGallery(0);
        // Changing the page updates both the indicator and currentPath.
        gallery.photoPager.setCurrentItem(2);
        assertEquals("3 / 3", gallery.pageIndicator.getText().toString());
        assertEquals(uris.get(2), gallery.currentPath);
        int bars = gallery.bottomBar.getVisibility();
        // A tap on a page toggles the bars; a second tap restores the first state.
        gallery.photoPager.getChildAt(0).performClick();
        assertTrue(bars != gallery.bottomBar.getVisibility());
        gallery.photoPager.getChildAt(0).performClick();
        assertEquals(bars, gallery.bottomBar.getVisibility());
    }

    @Test
    public void showsThePhotosExifAndUndimsOnClose() throws Exception {
        PhotoGalleryActivity gallery = archiveGallery(2);
        gallery.findViewById(R.id.exif_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View info = popup.getContentView();
        // The F number 2.8 is shown as "F2.8", exposure time 0.01 as "1/100", and focal length,
        // never written, as "--".
        assertEquals("F2.8", ((TextView) info.findViewById(R.id.flash_value)).getText().toString());
        assertEquals("1/100", ((TextView) info.findViewById(R.id.shutter_value)).getText().toString());
        assertEquals("200", ((TextView) info.findViewById(R.id.iso_value)).getText().toString());
        assertEquals("--", ((TextView) info.findViewById(R.id.focal_length_value)).getText().toString());
        assertEquals("640*640", ((TextView) info.findViewById(R.id.resolution_value)).getText().toString());
        // The gallery root is dimmed to 0.7 while the popup is open and back to 1 once it is
        // closed.
        assertEquals(0.7f, gallery.findViewById(R.id.gallery_root).getAlpha(), 0.01f);
        info.findViewById(R.id.close_info_button).performClick();
        assertEquals(1f, gallery.findViewById(R.id.gallery_root).getAlpha(), 0.01f);

        ExifInterface zero = new ExifInterface(files.get(1).getPath());
        // An exposure time of 0 is shown as "0/1" rather than as a reciprocal.
        zero.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0");
        zero.saveAttributes();
        archiveGallery(1).findViewById(R.id.exif_layout).performClick();
        View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("0/1", ((TextView) shown.findViewById(R.id.shutter_value)).getText().toString());
    }

    @Test
    public void deletesThePhotoWithItsEditFileAndFollowsWithTheIndicator() throws Exception {
        // An .edit file beside the third photo checks that deleting also removes the photo's edit
        // archive.
        File edit = new File(files.get(2).getPath().replace(".jpg", ".edit"));
        assertTrue(edit.createNewFile());
        PhotoGalleryActivity gallery = archiveGallery(2);
        gallery.findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_button).performClick();
        assertFalse(files.get(2).exists());
        assertFalse(edit.exists());
        // The media row is gone too, so querying its URI returns no rows.
        assertEquals(0, RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(uris.get(2)), null, null, null, null).getCount());
        assertEquals(Arrays.asList(uris.get(0), uris.get(1)), gallery.photoList);
        // After deleting the last page the list has two photos and the indicator follows to "2 /
        // 2".
        assertEquals("2 / 2", gallery.pageIndicator.getText().toString());

        // The back button of the confirmation keeps the photo.
        gallery.findViewById(R.id.delete_layout).performClick();
        // The back button of the confirmation dialog closes it without deleting.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_button).performClick();
        assertEquals(2, gallery.photoList.size());
    }

    @Test
    public void backReturnsTheCamerasListAndEditOpensTheEditor() throws Exception {
        PhotoGalleryActivity gallery = takenGallery(uris);
        gallery.findViewById(R.id.edit_layout).performClick();
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageRenderActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is asked to look for an archive: edited=true and fileName is the photo's name
        // without its extension.
        assertTrue(editor.getBooleanExtra("edited", false));
        assertEquals(uris.get(2), editor.getStringExtra("imgUri"));
        assertEquals("three", editor.getStringExtra("fileName"));
        // A file without an extension gives its whole name.
        File bare = new File(files.get(0).getParent(), "bare");
        assertTrue(files.get(0).renameTo(bare));
        // The renamed file is registered with 9 and opened alone so the editor intent is built
        // from it.
        PhotoGalleryActivity renamed = takenGallery(new ArrayList<>(Arrays.asList(media.add(bare, 9).toString())));
        renamed.findViewById(R.id.edit_layout).performClick();
        assertEquals("bare", shadowOf(renamed).getNextStartedActivity().getStringExtra("fileName"));

        gallery.onBackPressed();
        // Back sets RESULT_OK and returns the list under changed_photo_list, here equal to the
        // list given.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(uris, shadowOf(gallery).getResultIntent().getStringArrayListExtra("changed_photo_list"));
    }

    @Test
    public void sharesThroughEachKindOfMenuRow() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing this package makes its share row send straight to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        PhotoGalleryActivity gallery = archiveGallery(0);
        gallery.findViewById(R.id.more_layout).performClick();
        // The share menu has 8 rows, indices 0 to 7.
        assertEquals(8, gallery.shareContainer.getChildCount());

        gallery.shareContainer.getChildAt(1).performClick();
        Intent weChatShare = shadowOf(gallery).getNextStartedActivity();
        // Row 1 targets the installed package and passes the current photo's URI as the stream.
        assertEquals("com.tencent.mm", weChatShare.getPackage());
        assertEquals(Uri.parse(uris.get(0)), weChatShare.getParcelableExtra(Intent.EXTRA_STREAM));

        gallery.shareContainer.getChildAt(2).performClick();
        // Row 2 targets a package that is not installed, so only a toast is shown.
        assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());

        gallery.shareContainer.getChildAt(3).performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.install_lofter), shadowOf(install).getMessage().toString());
        // Row 3 first shows an install prompt; its positive button opens the link resource, run
        // once the looper idles.
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse(gallery.getString(R.string.git_link)), shadowOf(gallery).getNextStartedActivity().getData());

        gallery.shareContainer.getChildAt(7).performClick();
        Intent more = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, more.getAction());
        // Row 7 sends with no package set, leaving the choice of app to the system.
        assertEquals(null, more.getPackage());
    }
}
