/*
 * Logs the progress, success and failure of one feedback picture's upload under the file's name,
 * and takes no other action on any outcome.
 */
package com.netease.loftercam.activity;

import android.util.Log;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;

import java.io.File;

/**
 * Hears how the upload of one feedback picture goes.
 */
class UploadCallback implements Callback {
	final FeedbackActivity activity;
	final File file;

	UploadCallback(FeedbackActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onProcess(Object fileParam, long current, long total) {
		Log.d("ImageFilterEngine", file.getName() + " " + current + "/" + total);
	}

	@Override
	public void onSuccess(CallRet ret) {
		Log.d("ImageFilterEngine", file.getName() + " uploaded");
	}

	@Override
	public void onFailure(CallRet ret) {
		// Only the HTTP code of the result goes into the log.
		Log.e("ImageFilterEngine", file.getName() + " upload failed: " + ret.getHttpCode());
	}
}
