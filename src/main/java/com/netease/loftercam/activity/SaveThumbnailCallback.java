/*
 * Receives the result of saving a photo. On failure it shows a toast and re-enables the shutter.
 * On success with a uri, it records the uri string in photoList, warns if no file path resolves,
 * and re-enables the shutter. A null uri does nothing, and the shutter is not re-enabled.
 */
package com.netease.loftercam.activity;

import com.netease.loftercam.utils.ImageUtils;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.netease.loftercam.utils.SaveCallback;

class SaveThumbnailCallback
  implements SaveCallback
{
  final UseCameraActivity activity;
  
  SaveThumbnailCallback(UseCameraActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure()
  {
    Toast.makeText(activity, "保存失败，无法获取缩略图", Toast.LENGTH_SHORT).show();
    // The next photo can be taken.
    activity.shutterButton.setEnabled(true);
  }
  
  @Override
  public void onSuccess(Uri uri)
  {
    if (uri != null)
    {
      String path;
      // Below API 19 the path is resolved with the application context, and otherwise with the
      // activity.
      if (Build.VERSION.SDK_INT < 19) {
        path = ImageUtils.getRealPathFromUri(activity.getApplicationContext(), uri);
      } else {
        path = ImageUtils.getRealPathFromUri(activity, uri);
      }
      // The uri is recorded even when no path could be resolved.
      activity.photoList.add(uri.toString());
      if (path == null) {
        Toast.makeText(activity, "保存失败，无法获取缩略图", Toast.LENGTH_SHORT).show();
      }
      activity.shutterButton.setEnabled(true);
    }
  }
}
