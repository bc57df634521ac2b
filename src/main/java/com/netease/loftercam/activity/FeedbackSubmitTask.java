package com.netease.loftercam.activity;

import android.os.AsyncTask;

/**
 * Runs submitFeedback on the AsyncTask worker thread; the result is always null.
 */
class FeedbackSubmitTask extends AsyncTask {

	final FeedbackActivity activity;

	@Override
	protected Object doInBackground(Object[] aobj) {
		return runInBackground((Void[]) aobj);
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
