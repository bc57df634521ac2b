package com.netease.loftercam.activity;

import android.net.Uri;
import android.widget.Toast;

import com.netease.loftercam.gpuimage.SaveListener;

/**
 * The saved picture can be shared from now on; a share chosen before the save ends goes now.
 */
class SaveCompleteListener implements SaveListener {
	final ImageRenderActivity activity;

	SaveCompleteListener(ImageRenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Uri uri) {
		activity.shareUri = uri;
		activity.shareReady = true;
		Toast.makeText(activity, "已保存到相册", Toast.LENGTH_SHORT).show();
		if (activity.shareChannel >= 0) {
			int channel = activity.shareChannel;
			activity.shareChannel = -1;
			activity.shareTo(channel);
		}
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
	}
}
