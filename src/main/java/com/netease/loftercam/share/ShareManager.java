package com.netease.loftercam.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.netease.loftercam.utils.ImageUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * Shares a picture to a platform's app: each platform is another app on the device, reached by a
 * share intent for its package; a platform whose app is missing is told to the user.
 */
public class ShareManager {

    private final Activity activity;

    private ShareManager(Activity activity) {
        this.activity = activity;
    }

    public static ShareManager getInstance(Activity activity) {
        return new ShareManager(activity);
    }

    static String packageOf(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case SINA:
                return "com.sina.weibo";
            case QQ:
                return "com.tencent.mobileqq";
            default:
                return "im.yixin";
        }
    }

    public void shareImage(String path, SHARE_MEDIA media) {
        if (!isInstalled(media)) {
            return;
        }
        if (path == null) {
            Toast.makeText(activity, "图片不存在，无法分享", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageOf(media));
        intent.setType("image/*");
        // The media store's URI for the file; a file URI cannot leave the app.
        String contentUri = ImageUtils.getImageContentUriByPath(activity, path);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri != null ? Uri.parse(contentUri) : Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, media.ordinal());
    }

    public void shareText(String text, SHARE_MEDIA media) {
        if (!isInstalled(media)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageOf(media));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(intent, media.ordinal());
    }

    /** Whether the platform's app is on the device; the user is told when it is not. */
    private boolean isInstalled(SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(media), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, "未安装该应用，无法分享", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** The platform's app has no answer to read: a share it returns from is done. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
