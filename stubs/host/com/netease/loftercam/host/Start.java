// The program's start in its host: Robolectric creates the launcher activity as Android would,
// with LOFTERCamApplication as the application, and this follows the program through its first
// screens, writing a PNG of each (target/screens/) and printing its visible texts. It starts the
// server stand-in first. Run: mvn -B test -Dtest=Start
package com.netease.loftercam.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.loftercam.activity.GuideNewActivity;
import com.netease.loftercam.activity.LOFTERCamApplication;
import com.netease.loftercam.activity.R;
import com.netease.loftercam.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaScannerStandIn.class)
public class Start {

    static StubServer server;
    private int screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(80, 443).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        LOFTERCamApplication app = (LOFTERCamApplication) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStandIn media = MediaStoreStandIn.install();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        media.add(photo(new File(pictures, "Camera/beach.jpg"), 0xFF3A7BD5, 0xFFF9D976), 1000);
        media.add(photo(new File(pictures, "Camera/forest.jpg"), 0xFF2E7D32, 0xFFA5D6A7), 2000);
        media.add(photo(new File(pictures, "LOFTCam/LOFTCam-1.jpg"), 0xFFD84315, 0xFFFFCC80), 3000);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        // The start-up fetches run in the background while the splash shows.
        for (int i = 0; i < 50 && !(app.hasUpdate() && app.getFilterVersion() != 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        System.out.println("start-up: filter store version " + app.getFilterVersion() + ", update "
                + (app.hasUpdate() ? app.getUpdateTitle() : "none"));
        for (int step = 0; step < 4; step++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Class<?> target = Class.forName(next.getComponent().getClassName());
            activity = (Activity) Robolectric.buildActivity(target.asSubclass(Activity.class), next).setup().get();
            settle();
            show(activity);
            if (activity instanceof GuideNewActivity && !activity.isFinishing()) {
                System.out.println("tap: start button");
                activity.findViewById(R.id.imgbtnGoMainActivity).performClick();
            }
        }
    }

    /** Lets background loads (pictures, the photo scan) finish and reach the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** An 800x600 picture of two colour bands, for the media store. */
    private static File photo(File file, int top, int bottom) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bottom);
        canvas.clipRect(0, 0, 800, 300);
        canvas.drawColor(top);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Writes the screen, and a dialog shown over it, as PNGs, and prints the texts a person sees. */
    private void show(Activity activity) throws Exception {
        draw(activity.getWindow().getDecorView().getRootView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private void draw(View root, String name) throws Exception {
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is raised before use, so the first file is 01-SplashActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++screen, name));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("screen " + screen + ": " + name + " -> " + file + "\n  texts:" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
