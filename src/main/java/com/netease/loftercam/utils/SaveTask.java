/*
 * Runs ImageSaver.saveBitmap off the main thread and then updates the owner's views and callback
 * on the main thread. doInBackground passes the first Uri to saveInBackground; onPostExecute
 * passes the Boolean to onSaveResult, which hides the progress bar and shows either a thumbnail of
 * the saved file or a placeholder.
 */
package com.netease.loftercam.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.netease.loftercam.R;

public class SaveTask extends AsyncTask<Uri, Object, Boolean> {
    final ImageSaver owner;

    public SaveTask(ImageSaver owner) {
        super();
        this.owner = owner;
    }

    protected Boolean saveInBackground(Uri... uris) {
        // Only the first Uri is used, so execute needs at least one.
        return owner.saveBitmap(uris[0]);
    }

    protected void onSaveResult(Boolean result) {
        owner.progressBar.setVisibility(View.INVISIBLE);
        if (result) {
            // Decodes a small preview of the saved file, sampled for about 200x200, instead of
            // loading it at full size.
            Bitmap bm = ImageSaver.decodeSampledBitmap(owner.getRealPathFromUri(owner.savedUri), 200, 200);
            owner.imageView.setImageBitmap(bm);
            owner.imageView.setVisibility(View.VISIBLE);
            owner.callback.onSuccess(owner.savedUri);
        } else {
            owner.callback.onFailure();
            // On failure the callback runs first, then a short toast and the placeholder image are
            // shown.
            Toast.makeText(owner.context, "照片保存失败，请重试", Toast.LENGTH_SHORT).show();
            owner.imageView.setImageResource(R.drawable.no_img_placeholder);
            owner.imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Boolean doInBackground(Uri... params) {
        return saveInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveResult(result);
    }
}
