/*
 * Exercises application start-up (seeding filters, migrating settings, reading update data), the
 * splash-to-guide-to-main path, and the uncaught-exception handler that logs a crash and mails it.
 * The class rule keeps the servers running for the whole class, because start-up work reaches them
 * in the background. Each test first calls `startedApp()`, which waits until that work has
 * produced both an update flag and a filter version before anything is asserted.
 */
package com.netease.loftercam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.netease.loftercam.filter.FilterOrderManager;
import com.netease.loftercam.filter.FilterRecord;
import com.netease.loftercam.host.HostRunner;
import com.netease.loftercam.host.ServerRule;

import java.io.File;
import java.security.Permission;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(HostRunner.class)
public class StartupTest {

    @ClassRule
    public static final ServerRule servers = new ServerRule();

    /**
     * Polls at most 100 times, sleeping 50 ms and then idling the main looper each time, so
     * start-up gets about five seconds. The loop stops once `hasUpdate()` is true and the filter
     * version is non-zero.
     */
    private static LOFTERCamApplication startedApp() throws Exception {
        LOFTERCamApplication app = (LOFTERCamApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && !(app.hasUpdate() && app.getFilterVersion() != 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return app;
    }

    @Test
    public void startUpSeedsTheFiltersAndReadsTheServers() throws Exception {
        LOFTERCamApplication app = startedApp();
        // The seeded table holds 22 filters; the other test classes rely on this count too.
        LinkedList filters = new FilterOrderManager(app.getFilterManager()).loadAllFilters();
        assertEquals(22, filters.size());
        boolean migrated = false;
        for (Object filter : filters) {
            FilterRecord record = (FilterRecord) filter;
            // Passes only if one record has both the name checked and the asset path that start-up
            // migration writes into its url.
            migrated |= "盐".equals(record.getName()) && "/assets/res/vsco_c1.txt".equals(record.getUrl());
        }
        assertTrue(migrated);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // First-run and version-migration flags default to true here, so reading false proves
        // start-up has cleared them.
        assertFalse(prefs.getBoolean("loft_first_run", true));
        assertFalse(prefs.getBoolean("is_version_code_310", true));
        assertEquals(3, app.getFilterVersion());
        assertEquals("LOFTCam 3.2.0", app.getUpdateTitle());
        assertEquals("新增滤镜商店\n修复若干问题", app.getUpdateMessage());
    }

    @Test
    public void theSplashLeadsThroughTheGuideToTheMainScreen() throws Exception {
        LOFTERCamApplication app = startedApp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash moves on after a delay, so the looper is advanced by two seconds before the
        // started intent is taken.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideNewActivity.class.getName(), guide.getComponent().getClassName());

        GuideNewActivity first = Robolectric.buildActivity(GuideNewActivity.class, guide).setup().get();
        assertFalse(first.isFinishing());
        // The guide's button both records that the guide was seen and starts the main screen.
        first.findViewById(R.id.imgbtnGoMainActivity).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("loft_guide_300", true));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // On its first setup the main screen shows the update message read at start-up in a
        // dialog.
        assertEquals(app.getUpdateMessage(), ((TextView) tip.findViewById(R.id.msgtv)).getText().toString());

        // A later start skips the guide.
        GuideNewActivity later = Robolectric.buildActivity(GuideNewActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCrashIsLoggedAndMailedBeforeTheProgramEnds() throws Exception {
        startedApp();
        // The crash handler writes its log to external storage, so storage must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("greenmail.tls.keystore.file", System.getProperty("stub.keystore"));
        // An SMTPS server on the loopback address, port 465, takes the crash mail; its TLS
        // keystore path comes from the `stub.keystore` system property.
        GreenMail smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        smtp.setUser("reporter@mail.example", "reporter@mail.example", "YOUR_SMTP_PASSWORD");
        // The server's TLS is the JVM's own: Robolectric's Conscrypt refuses GreenMail's cipher list.
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        java.security.Security.removeProvider("Conscrypt");
        smtp.start();
        // Conscrypt is put back at priority 1 once the server is up, so the code under test runs
        // with the provider order it had before.
        java.security.Security.insertProviderAt(conscrypt, 1);
        SecurityManager previous = System.getSecurityManager();
        // The handler ends the process. Turning `System.exit` into a `SecurityException` keeps the
        // test JVM alive and lets the catch below record that exit was reached. The empty
        // `checkPermission` lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        boolean ended = false;
        try {
            // The default handler is called directly with a known message, so the log and mail can
            // be matched against it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException e) {
            ended = true;
        } finally {
            // The previous security manager is restored whether or not exit was reached, so later
            // tests run without the exit trap.
            System.setSecurityManager(previous);
        }
        assertTrue(ended);
        File[] logs = new File(Environment.getExternalStorageDirectory(), "loftcam/crash").listFiles();
        // Exactly one crash file must exist, and it must contain the exception message.
        assertEquals(1, logs.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(logs[0].toPath())).contains("boom"));
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("loftcam_android_crash_report", mail.getSubject());
        // The mail's first body part is the log file itself, matched by its file name.
        assertEquals(logs[0].getName(), ((MimeMultipart) mail.getContent()).getBodyPart(0).getFileName());
        smtp.stop();
    }
}
