/*
 * Uploads one file on a background thread: it asks the activity for an upload token, parses it,
 * sets the accelerator configuration, then hands the file, token and name to the activity's upload
 * method.
 */
package com.netease.loftercam.activity;

import android.os.AsyncTask;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;

import java.io.File;

class UploadAcceleratorTask extends AsyncTask<String, Void, Void> {

	final FeedbackActivity activity;

	UploadAcceleratorTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	/**
	 * names[0] is the file path and names[1] goes to both the token request and the upload, so at least
	 * two elements are required.
	 */
	protected Void uploadFile(String[] names) {
		File file = new File(names[0]);
		String token = activity.parseToken(activity.requestUploadToken(names[1]));
		AcceleratorConf conf = new AcceleratorConf();
		conf.setMonitorInterval(120000L);
		conf.setConnectionTimeout(30000);
		conf.setRefreshInterval(7200000L);
		conf.setSoTimeout(30000);
		conf.setChunkRetryCount(2);
		conf.setQueryRetryCount(2);
		try {
			// 128 * 1024 gives a chunk size of 131072.
			conf.setChunkSize(128 * 1024);
		} catch (InvalidChunkSizeException e) {
			e.printStackTrace();
		}
		// setConf is called on the class, so this configuration is shared by any upload that
		// follows, not only this one.
		WanAccelerator.setConf(conf);
		if (file != null) {
			activity.uploadFile(file, 0, token, names[1]);
		}
		return null;
	}

	protected void handleResult(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(String... names) {
		return uploadFile(names);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Delegates to handleResult, which adds nothing beyond AsyncTask's default onPostExecute.
		handleResult(result);
	}
}
