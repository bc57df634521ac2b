/*
 * Covers the settings screen and the screens it opens: save quality, the update check and
 * download, feedback with an uploaded picture, and the popularized web page. network() sets the
 * connectivity the update check reads, and a class rule runs the servers that answer the update,
 * download, feedback and upload requests. Background work is waited for by settling in bounded
 * loops until a dialog, a notification or the finishing state appears.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.MediaStoreStandIn;
import com.netease.loftercam.host.Photos;
import com.netease.loftercam.host.ServerRule;
import com.netease.loftercam.utils.MediaPathUtils;
import com.netease.loftercam.utils.UpdateService;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @ClassRule
    public static final ServerRule servers = new ServerRule();

    /** The active network; any other than Wi-Fi leaves Wi-Fi on but not joined. */
    static void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the type, subtype 0, availability equal to
        // connected, and the coarse state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
        shadowOf(manager).setNetworkInfo(type, info);
        // For a non-Wi-Fi network, Wi-Fi is recorded as available but disconnected, which makes
        // the update flow ask before downloading.
        if (type != ConnectivityManager.TYPE_WIFI) {
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void settingsShowTheVersionKeepTheShutterSoundAndOpenTheirScreens() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("版本: 3.1.0", ((TextView) settings.findViewById(R.id.version_text_view)).getText().toString());
        ((CheckBox) settings.findViewById(R.id.settings_shot_sound_checkbox)).setChecked(true);
        settings.findViewById(R.id.settings_saving_image_ly).performClick();
        assertEquals(SaveQualityActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.settings_feedback_ly).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.settings_back_btn).performClick();
        // The shutter-sound box, ticked above, must be stored under camera_sound after the back
        // button.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("camera_sound", false));
    }

    @Test
    public void theChosenSaveQualityIsStored() throws Exception {
        SaveQualityActivity quality = Robolectric.buildActivity(SaveQualityActivity.class).setup().get();
        quality.findViewById(R.id.medium_quality_layout).performClick();
        quality.findViewById(R.id.confirm_button).performClick();
        // Choosing medium quality must store 1280 under save_quality in the preferences file of
        // the same name.
        assertEquals(1280, quality.getSharedPreferences("save_quality", 0).getInt("save_quality", 0));
        assertTrue(quality.isFinishing());
    }

    @Test
    public void checksForUpdatesAndStartsTheDownloadAfterAsking() throws Exception {
        // With mobile data down, the check must stop at the toast asking to check the network.
        network(ConnectivityManager.TYPE_MOBILE, false);
        SettingsActivity offline = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        offline.findViewById(R.id.settings_check_update_ly).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_MOBILE, true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_check_update_ly).performClick();
        // Up to 20 settles are allowed until the latest dialog is the update dialog with its
        // confirm button.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null); i++) {
            Photos.settle();
        }
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("新增滤镜商店\n修复若干问题", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
        update.findViewById(R.id.dialog_confirm).performClick();
        // Wi-Fi is on but not joined: it asks first.
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog that asks first uses the title string for downloading without Wi-Fi.
        assertEquals(settings.getString(R.string.dialog_wlan_update_title),
                ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
        ask.findViewById(R.id.dialog_positive_button).performClick();
        // Accepting starts UpdateService with the download URL taken from the update check.
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://cdn.photoapp.example/update.apk", service.getStringExtra("Key_Down_Url"));
    }

    @Test
    public void theUpdateDownloadsAndItsNotificationOpensIt() throws Exception {
        Intent intent = new Intent().putExtra("Key_App_Name", "LOFTCam").putExtra("Key_Down_Url", "http://cdn.photoapp.example/update.apk");
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polling stops once the notification under this id carries a content intent, which marks
        // the download as done.
        for (int i = 0; i < 40 && shadowOf(notifications).getNotification(2130903084).contentIntent == null; i++) {
            Photos.settle();
        }
        // The saved file must hold exactly the body served for /update.apk.
        assertEquals("package /update.apk", new String(Files.readAllBytes(MediaPathUtils.apkFile.toPath())));
        Intent install = shadowOf(shadowOf(notifications).getNotification(2130903084).contentIntent).getSavedIntent();
        // The content intent of the notification must point at the downloaded file.
        assertEquals(Uri.fromFile(MediaPathUtils.apkFile), install.getData());
    }

    @Test
    public void feedbackUploadsItsPicturesAndSendsTheForm() throws Exception {
        MediaStoreStandIn media = Photos.install();
        Uri picture = media.add(Photos.photo("Camera/bug.jpg", 600), 1);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("保存按钮没反应");
        ((EditText) feedback.findViewById(R.id.contact_edit)).setText("me@mail.example");
        // Filled-in content and contact text must enable the submit button.
        assertTrue(feedback.submitButton.isEnabled());
        ((android.widget.GridView) feedback.findViewById(R.id.gv_img_feedback)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the picked picture's URI adds it to the grid; 2 items then means the picture
        // plus one more cell.
        shadowOf(feedback).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(2, feedback.imageAdapter.getCount());
        feedback.findViewById(R.id.submit_icon).performClick();
        // Submitting ends with the screen finishing, so polling waits for that before the form is
        // read.
        for (int i = 0; i < 40 && !feedback.isFinishing(); i++) {
            Photos.settle();
        }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, servers.server.feedback.size());
        assertEquals("保存按钮没反应", servers.server.feedback.get(0).get("fb_content"));
        assertEquals("me@mail.example", servers.server.feedback.get(0).get("fb_contact"));
        // The fb_pic value is split on '%' and its second part is taken as the object name, which
        // must be stored under loftcam/ with the same size as the picture file.
        String object = servers.server.feedback.get(0).get("fb_pic").split("%")[1];
        assertEquals(new File(Photos.photo("Camera/bug.jpg", 600).getPath()).length(), servers.server.uploads.get("loftcam/" + object).size());
    }

    @Test
    public void theWebPageLoadsItsLinkGoesBackThenCloses() throws Exception {
        // The intent carries source activity 2 and the page URL that the web view must load.
        Intent intent = new Intent().putExtra("source_activity", 2).putExtra("advertisement_url", "http://cdn.photoapp.example/ad.html");
        PopularizedWebActivity web = Robolectric.buildActivity(PopularizedWebActivity.class, intent).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.popularized_webview);
        assertEquals("http://cdn.photoapp.example/ad.html", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).setCanGoBack(true);
        // While the view can go back, Back must go back once and leave the screen open.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // A download of an APK from the page must be handed to an ACTION_VIEW intent for the same
        // URL.
        shadowOf(view).getDownloadListener().onDownloadStart("https://cdn.photoapp.example/update.apk", "", "", "application/vnd.android.package-archive", 10);
        Intent download = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://cdn.photoapp.example/update.apk", download.getDataString());
        web.findViewById(R.id.close_button).performClick();
        assertTrue(web.isFinishing());
    }
}
