package com.netease.loftercam.activity;

import android.view.View;
import android.widget.EditText;

/**
 * Restores a hint when focus is lost, using the hint saved when focus was gained.
 */
class FeedbackContactHintListener implements View.OnFocusChangeListener {
	final FeedbackActivity activity;

	FeedbackContactHintListener(FeedbackActivity feedbackactivity) {
		super();
		activity = feedbackactivity;
	}

	@Override
	public void onFocusChange(View view, boolean flag) {
		// The view must be an EditText, or this cast throws.
		EditText edittext = (EditText) view;
		if (flag) {
			edittext.setTag(activity.contentEdit.getHint().toString());
			edittext.setHint("");
			return;
		} else {
			// contentEdit's tag must be set by now, or toString() throws NullPointerException.
			edittext.setHint(activity.contentEdit.getTag().toString());
			return;
		}
	}
}
