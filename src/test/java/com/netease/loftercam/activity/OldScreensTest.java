/*
 * Exercises the older guide, the older main shell, and the photo and archive pages hosted in plain
 * fragment activities. The guide test walks the four guide pages with the dot strip, toggles the
 * companion-app box and checks the intent that starts the main screen. It then repeats the guide
 * with the companion app installed and the guide flag set. Since each guide page inflates its own
 * copy of a control, the helper onPage() picks the copy that has a click listener. The page tests
 * add fragments with commitNow() so their views exist at once; they then check folder grouping,
 * opening the editor or the camera, sharing, and deletion.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.netease.loftercam.frame.MainFragment;
import com.netease.loftercam.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OldScreensTest {

    /** The view of this id on the page that listens to it (each page holds its own copy). */
    private static android.view.View onPage(ViewPager pages, int id) {
        // Only pages the pager currently holds as children are searched, and the first copy that
        // has a click listener is returned.
        for (int i = 0; i < pages.getChildCount(); i++) {
            android.view.View view = pages.getChildAt(i).findViewById(id);
            if (view.hasOnClickListeners()) {
                return view;
            }
        }
        throw new AssertionError("no page listens to " + id);
    }

    @Test
    public void theFourPageGuideOffersTheCompanionAppThenOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.id_viewpager);
        // Four guide pages are expected.
        assertEquals(4, pages.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.points);
        // A dot shows its page with that page's controls.
        dots.getChildAt(3).performClick();
        assertEquals(3, pages.getCurrentItem());
        // The dot of the current page is disabled, so it cannot be tapped again.
        assertFalse(dots.getChildAt(3).isEnabled());
        assertTrue(onPage(pages, R.id.im_guid_button).isShown());
        // Going back to page 0 and then to page 2 shows the page that holds the checkbox, so that
        // onPage() finds it shown.
        dots.getChildAt(0).performClick();
        dots.getChildAt(2).performClick();

        // The box starts ticked: a tap clears it, a second ticks it again.
        android.view.View box = onPage(pages, R.id.im_guid_checkbox);
        assertTrue(box.isShown());
        // After two taps the box ends ticked, which is why the start intent below must carry
        // lofter_download_need as true.
        box.performClick();
        box.performClick();
        dots.getChildAt(3).performClick();
        android.view.View start = onPage(pages, R.id.im_guid_button);
        assertTrue(start.isShown());
        start.performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("lofter_download_need", false));
        // Starting the main screen finishes the guide.
        assertTrue(guide.isFinishing());

        // Shown once; with the companion app installed nothing is offered.
        PackageInfo companion = new PackageInfo();
        // Installing com.lofter.android and setting loft_guide to true sets up the second guide,
        // whose start intent must not carry the download extra.
        companion.packageName = "com.lofter.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        PreferenceManager.getDefaultSharedPreferences(guide).edit().putBoolean("loft_guide", true).commit();
        org.robolectric.android.controller.ActivityController<GuideActivity> shown = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity second = shown.get();
        ViewPager secondPages = (ViewPager) second.findViewById(R.id.id_viewpager);
        secondPages.setCurrentItem(3);
        onPage(secondPages, R.id.im_guid_button).performClick();
        assertFalse(shadowOf(second).getNextStartedActivity().hasExtra("lofter_download_need"));
        // The second guide is paused before a third guide is built; that third guide is expected
        // to finish at once.
        shown.pause();

        GuideActivity later = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(later.isFinishing());
    }

    @Test
    public void theOlderMainShellShowsItsPagerAndTabs() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment shell = new MainFragment();
        // commitNow() attaches the fragment synchronously, so getView() is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shell).commitNow();
        assertTrue(shell.getView().findViewById(R.id.vpMain) instanceof ViewPager);
        assertTrue(shell.getView().findViewById(R.id.ivCameraBtn).isShown());
    }

    @Test
    public void theOlderPhotoPageGroupsByFolderAndOpensTheEditorOrTheCamera() throws Exception {
        com.netease.loftercam.host.Photos.install();
        FragmentActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageSelectFragment page = new ImageSelectFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The installed store holds five photos, and the header reads all photos with that count.
        assertEquals(5, page.imagePathList.size());
        assertEquals("全部照片(5)", ((android.widget.TextView) page.spinnerLayout.getChildAt(0)).getText().toString());

        // Spinner position 1 is expected to be the Camera folder, which holds two photos.
        page.mSpinnerList.performItemClick(null, 1, 1);
        assertEquals("Camera(2)", ((android.widget.TextView) page.spinnerLayout.getChildAt(0)).getText().toString());
        android.view.ViewGroup row = (android.view.ViewGroup) page.imageAdapter.getView(0, null, (android.view.ViewGroup) page.getView());
        // Every cell keeps the item's height, its photo loaded or not.
        row.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY), 0);
        for (int i = 0; i < row.getChildCount(); i++) {
            assertEquals(90, row.getChildAt(i).getMeasuredHeight());
        }
        // A bare ACTION_UP at (1, 1) on the first cell is enough to open the editor.
        row.getChildAt(0).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        android.content.Intent editor = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ImageRenderActivity.class.getName(), editor.getComponent().getClassName());
        // The imgUri extra is resolved through the content resolver; the first cell must be
        // Camera/b.jpg, the one expected first in that folder.
        android.database.Cursor newest = host.getContentResolver().query(android.net.Uri.parse(editor.getStringExtra("imgUri")),
                new String[] {android.provider.MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(newest.moveToFirst() && newest.getString(0).endsWith("Camera/b.jpg"));

        // Idling the main looper lets the list lay out its rows before its first row is clicked to
        // open the camera.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.ListView) page.getView()).getChildAt(0).performClick();
        assertEquals(TakePictureActivity.class.getName(), org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The chosen folder is emptied meanwhile: coming back shows all photos.
        for (String name : new String[] {"Camera/a.jpg", "Camera/b.jpg"}) {
            // Both rows are deleted through the MediaStore by their file path, leaving the chosen
            // Camera folder empty.
            host.getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, android.provider.MediaStore.Images.Media.DATA + "=?",
                    new String[] {new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), name).getPath()});
        }
        // Pause and resume make the page reload, which is expected to fall back to all photos, now
        // three.
        page.onPause();
        page.onResume();
        assertEquals("全部照片(3)", ((android.widget.TextView) page.spinnerLayout.getChildAt(0)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.netease.loftercam.host.MediaImagesStandIn.class)
    public void theOlderArchivePageEditsSharesAndDeletesTheAppsPictures() throws Exception {
        // The store gets second.jpg in the app folder, and mine.jpg is written beside it with a
        // mine.edit archive, so two pictures are listed and only one is known to have a .edit
        // file.
        com.netease.loftercam.host.Photos.install().add(com.netease.loftercam.host.Photos.photo("LOFTCam/second.jpg", 600), 450);
        java.io.File picture = com.netease.loftercam.host.Photos.photo("LOFTCam/mine.jpg", 1200);
        java.io.File archive = new java.io.File(picture.getParent(), "mine.edit");
        archive.createNewFile();
        FragmentActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
        ArchiveSelectFragment page = new ArchiveSelectFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, page.listView.getCount());
        // The row for mine is found from its index in the application's archive list, so the test
        // does not depend on list order.
        int mine = ((java.util.List<?>) ((LOFTERCamApplication) host.getApplication()).GetArchiveFileList()).indexOf("mine");
        android.view.View image = page.listView.getChildAt(mine).findViewById(R.id.imageView);

        // Each click or long click is preceded by an ACTION_DOWN on the same image, as a real
        // press would be.
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.performClick();
        android.content.Intent editor = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        // Opening a picture that has an archive sends edited=true together with its base name.
        assertTrue(editor.getBooleanExtra("edited", false));
        assertEquals("mine", editor.getStringExtra("fileName"));

        image.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.performLongClick();
        LinearLayout shares = (LinearLayout) host.findViewById(R.id.share_to_list);
        shares.getChildAt(1).performClick();
        // Share item 1 is expected to send one WeChat request to a chat session.
        assertEquals(com.tencent.mm.sdk.openapi.SendMessageToWX.Req.WXSceneSession, com.tencent.mm.sdk.openapi.WXAPIFactory.sent.get(0).scene);
        assertEquals("分享到微博", ((android.widget.TextView) shares.getChildAt(2).findViewById(R.id.which_to)).getText().toString());
        shares.getChildAt(2).performClick();
        // A large square picture is shared at 960 on its sides.
        assertEquals(960, com.sina.weibo.sdk.api.share.WeiboShareSDK.sent.get(0).multiMessage.mediaObject.bitmap.getWidth());

        // Delete asks for confirmation; the positive button plus an idle of the main looper must
        // remove both the picture and its archive, and refresh the list to one row.
        host.findViewById(R.id.share_archive_delete).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(picture.exists() || archive.exists());
        assertEquals(1, page.listView.getCount());
        // The other picture opens with its own archive.
        image = page.listView.getChildAt(0).findViewById(R.id.imageView);
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.performClick();
        assertEquals("second", org.robolectric.Shadows.shadowOf(host).getNextStartedActivity().getStringExtra("fileName"));

        // Removing the archive page must leave the shell's pager from the MainFragment in place.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertTrue(host.findViewById(R.id.vpMain) != null);
    }
}
