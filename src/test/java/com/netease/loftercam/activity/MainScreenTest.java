/*
 * Drives the main screen through its tabs, its pager, its camera button and the start-up tip
 * dialog, and checks what each one changes. A shared helper, main(), prepares the photo store,
 * builds the activity and lets its pending work run. The test for the tip also changes the
 * application's tip flag and the installed packages between runs of the screen, so that the same
 * dialog reaches its three outcomes: it is dismissed, its share fails without the chat app, and
 * its share opens the chat app.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * The application object is shared by every activity built in a test, so fields and flags set
     * on it here are what each new main screen reads.
     */
    private final LOFTERCamApplication app = (LOFTERCamApplication) RuntimeEnvironment.getApplication();

    private MainActivity main() throws Exception {
        // The photo store is installed before the activity is built, so the screen finds it when
        // it first starts; settle() then runs after setup, before any assertion.
        Photos.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Photos.settle();
        return activity;
    }

    @Test
    public void theTabsAndTheCameraButtonSwitchPagesAndOpenTheCamera() throws Exception {
        // The 7 set here is the value that the store page is expected to write under
        // VERSION_OF_FILTER_STORE once that page is shown.
        app.setFilterVersion(7);
        MainActivity activity = main();
        View badge = activity.findViewById(R.id.imagebadge);
        assertEquals(View.VISIBLE, badge.getVisibility());

        activity.findViewById(R.id.tab_archive).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_archive).isSelected());

        // A swipe to the store page marks its tab and clears the badge.
        activity.viewPager.setCurrentItem(2);
        assertTrue(activity.findViewById(R.id.tab_store).isSelected());
        assertFalse(activity.findViewById(R.id.tab_archive).isSelected());
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(7, activity.getSharedPreferences(LOFTERCamApplication.PREFS_NAME, 0).getInt("VERSION_OF_FILTER_STORE", 0));

        // A result with request code 1 and result code 1 and no data is expected to bring the
        // pager back to page 0 and select the photo tab.
        activity.onActivityResult(1, 1, null);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_photo).isSelected());

        activity.findViewById(R.id.cameralogo).performClick();
        assertEquals(UseCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStartUpTipShowsOnceAndSharesToWeChat() throws Exception {
        // These update fields feed the tip: the message fills msgtv, and title plus newline plus
        // message becomes the shared text checked at the end.
        app.updateAvailable = true;
        app.updateTitle = "LOFTCam 3.2.0";
        app.updateMessage = "新增滤镜商店";
        MainActivity activity = main();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("新增滤镜商店", ((TextView) tip.findViewById(R.id.msgtv)).getText().toString());
        tip.findViewById(R.id.button_cancel).performClick();
        assertFalse(tip.isShowing());
        assertTrue(app.isTipShown());

        // Shown once per run: a second main screen asks nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the one dismissed above; a new tip would be the latest and
        // would be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clearing the flag lets the next screen show the tip again; with no chat package
        // installed, OK can only toast that the app is missing.
        app.setTipShown(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals("未安装该应用，无法分享", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Once a package named com.tencent.mm is installed, OK is expected to send an ACTION_SEND
        // aimed at that package.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        app.setTipShown(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("LOFTCam 3.2.0\n新增滤镜商店", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
