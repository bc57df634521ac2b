/*
 * Tests the main screen's first two pages: a photo picker built from a scan of the media store,
 * and an archive page that lists the app's own saved photos. Before each test, fake photos are
 * installed and the main screen is set up. The looper is then settled so the background scan can
 * finish, and the picker fragment (index 0) and archive fragment (index 1) are taken from the
 * fragment manager. The pages then hand photos on to the editor, the settings screen and the
 * gallery through intents, which are read back from the shadow activity.
 */
package com.netease.loftercam.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.loftercam.activity.ImageRenderActivity;
import com.netease.loftercam.activity.MainActivity;
import com.netease.loftercam.activity.PhotoGalleryActivity;
import com.netease.loftercam.activity.R;
import com.netease.loftercam.activity.SettingsActivity;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.Photos;
import com.netease.loftercam.model.ArchiveGroup;
import com.netease.loftercam.model.ArchiveItem;
import com.netease.loftercam.utils.ImageUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import android.os.Environment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagesTest {

    private MainActivity activity;
    private PhotoPickerFragment photoPage;
    private ArchivePickerFragment archivePage;

    @Before
    public void openMainScreen() throws Exception {
        // Photos must be installed before the activity is built, because the scan runs as the
        // screen starts.
        Photos.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photos.settle();
        photoPage = (PhotoPickerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        archivePage = (ArchivePickerFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    @Test
    public void theScanGroupsPhotosByFolderAndKeepsTheAppsOwnApart() {
        // "All photos" first, then each folder as first seen newest first; the 300 px photo and
        // the app's own folder are left out.
        assertEquals(3, photoPage.photos.size());
        ArchiveGroup all = (ArchiveGroup) photoPage.photos.get(0);
        assertEquals("全部照片", all.getName());
        assertEquals(3, all.getPhotos().size());
        assertEquals("Camera", ((ArchiveGroup) photoPage.photos.get(1)).getName());
        assertEquals(2, ((ArchiveGroup) photoPage.photos.get(1)).getPhotos().size());
        assertEquals("Travel", ((ArchiveGroup) photoPage.photos.get(2)).getName());
        assertEquals(1, archivePage.archiveUris.size());
    }

    @Test
    public void aPhotoAtTheStorageRootIsListedWithTheRest() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "root.jpg");
        // A 600 px copy of a camera photo is placed at the root of external storage and
        // registered, and a fresh main screen is built so a new scan picks it up.
        Files.copy(Photos.photo("Camera/a.jpg", 600).toPath(), root.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Photos.install().add(root, 600);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photos.settle();
        PhotoPickerFragment page = (PhotoPickerFragment) again.getSupportFragmentManager().getFragments().get(0);
        // The all-photos group grows from 3 to 4, so a photo whose folder is the storage root is
        // still included.
        assertEquals(4, ((ArchiveGroup) page.photos.get(0)).getPhotos().size());
    }

    @Test
    public void thePhotoPageShowsAFolderAndOpensTheEditorOnAPhoto() {
        GridView grid = (GridView) photoPage.getView().findViewById(R.id.picker_grid);
        // The grid starts on the all-photos group, so it shows three items.
        assertEquals(3, grid.getAdapter().getCount());

        photoPage.getView().findViewById(R.id.picker_title_bar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView folders = (ListView) popup.getContentView();
        assertEquals(3, folders.getAdapter().getCount());
        // Position 2 in the folder list is the Travel folder: index 0 is all photos and index 1 is
        // Camera, the scan order checked above. Picking it closes the popup and retitles the page.
        folders.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("Travel", photoPage.titleView.getText().toString());
        assertEquals(1, grid.getAdapter().getCount());

        ArchiveItem travel = (ArchiveItem) photoPage.photoAdapter.getPhotos().get(0);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageRenderActivity.class.getName(), editor.getComponent().getClassName());
        assertFalse(editor.getBooleanExtra("edited", true));
        // The editor receives the photo as a content URI built from the media id, with `edited`
        // false because this is a fresh pick.
        assertEquals(ImageUtils.getImageContentUri(travel.getId()), editor.getStringExtra("imgUri"));

        photoPage.getView().findViewById(R.id.picker_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theArchivePageOpensTheGalleryOnTheAppsPhotos() {
        GridView grid = (GridView) archivePage.getView().findViewById(R.id.archive_grid);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is opened at index 0 with the full archive list and a source flag of 1; the
        // list is the page's own `archiveUris`, made of media-store content URIs.
        assertEquals(1, gallery.getIntExtra("source_activity", 0));
        assertEquals(0, gallery.getIntExtra("current_index", -1));
        ArrayList<String> list = gallery.getStringArrayListExtra("archive_list");
        assertEquals(archivePage.archiveUris, list);
        assertTrue(list.get(0).startsWith("content://media/external/images/media/"));
    }
}
