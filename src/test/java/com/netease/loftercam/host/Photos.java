package com.netease.loftercam.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowEnvironment;

/** Test photos in the media store stand-in: two folders, one photo too small to list, and the app's own. */
public class Photos {

    public static MediaStoreStandIn install() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStandIn media = MediaStoreStandIn.install();
        media.add(photo("Camera/a.jpg", 600), 100);
        media.add(photo("Camera/b.jpg", 600), 300);
        media.add(photo("Travel/c.jpg", 800), 200);
        media.add(photo("Travel/small.jpg", 300), 400);
        media.add(photo("LOFTCam/mine.jpg", 600), 500);
        return media;
    }

    public static File photo(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    /** Lets background work (loaders, tasks) finish and reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
