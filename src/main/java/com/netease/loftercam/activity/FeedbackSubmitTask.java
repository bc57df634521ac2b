/*
 * Runs the activity's feedback submission on an AsyncTask background thread; doInBackground hands
 * off to runInBackground, which returns null because the task yields no result.
 */
package com.netease.loftercam.activity;

import android.os.AsyncTask;

class FeedbackSubmitTask extends AsyncTask<Void, Void, Void> {

	final FeedbackActivity activity;

	@Override
	protected Void doInBackground(Void... params) {
		return runInBackground(params);
	}

	FeedbackSubmitTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	protected Void runInBackground(Void[] params) {
		activity.submitFeedback();
		return null;
	}
}
