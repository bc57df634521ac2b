package com.netease.loftercam.activity;

import android.os.AsyncTask;

/**
 * Runs submitFeedback on the AsyncTask worker thread; the result is always null.
 */
class FeedbackSubmitTask extends AsyncTask<Void, Void, Void> {

	final FeedbackActivity activity;

	@Override
	protected Void doInBackground(Void... aobj) {
		return runInBackground(aobj);
	}

	FeedbackSubmitTask(FeedbackActivity feedbackactivity) {
		super();
		activity = feedbackactivity;
	}

	protected Void runInBackground(Void avoid[]) {
		activity.submitFeedback();
		return null;
	}
}
