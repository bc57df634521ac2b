/*
 * Hides the content field's hint while a field has focus and restores it on focus loss, keeping
 * the hint text in the view's tag meanwhile.
 */
package com.netease.loftercam.activity;

import android.view.View;
import android.widget.EditText;

class FeedbackContactHintListener implements View.OnFocusChangeListener {
	final FeedbackActivity activity;

	FeedbackContactHintListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText editText = (EditText) view;
		if (hasFocus) {
			editText.setTag(activity.contentEdit.getHint().toString());
			editText.setHint("");
		} else {
			// The tag read here belongs to contentEdit, and it holds text only after contentEdit
			// itself has gained focus.
			editText.setHint(activity.contentEdit.getTag().toString());
		}
	}
}
