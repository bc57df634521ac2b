package com.netease.loftercam.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;

import java.io.File;

class UploadAcceleratorTask extends AsyncTask {

	final FeedbackActivity activity;

	UploadAcceleratorTask(FeedbackActivity feedbackactivity) {
		super();
		activity = feedbackactivity;
	}

	/**
	 * as[0] is the file path and as[1] goes to both the token request and the upload, so at least
	 * two elements are required.
	 */
	protected Void uploadFile(String as[]) {
		File file = new File(as[0]);
		String s = activity.parseToken(activity.requestUploadToken(as[1]));
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("*/*");
		intent.addCategory("android.intent.category.OPENABLE");
		AcceleratorConf acceleratorconf = new AcceleratorConf();
		// 0x1d4c0 is 120000 and 0x6ddd00 below is 7200000.
		acceleratorconf.setMonitorInterval(0x1d4c0L);
		acceleratorconf.setConnectionTimeout(30000);
		acceleratorconf.setRefreshInterval(0x6ddd00L);
		acceleratorconf.setSoTimeout(30000);
		acceleratorconf.setChunkRetryCount(2);
		acceleratorconf.setQueryRetryCount(2);
		try {
			// 128 * 1024 = 131072. If this throws, the trace is printed and the config is still
			// applied.
			acceleratorconf.setChunkSize(128 * 1024);
		} catch (InvalidChunkSizeException invalidchunksizeexception) {
			invalidchunksizeexception.printStackTrace();
		}
		// Set before the upload starts so the upload runs with this configuration.
		WanAccelerator.setConf(acceleratorconf);
		if (file != null) {
			activity.uploadFile(file, 0, s, as[1]);
		}
		return null;
	}

	protected void handleResult(Void void1) {
		super.onPostExecute(void1);
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return uploadFile((String[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj) {
		handleResult((Void) obj);
	}
}
