/*
 * Hides the contact field's hint while a field has focus and restores it on focus loss, keeping
 * the hint text in the view's tag meanwhile.
 */
package com.netease.loftercam.activity;

import android.view.View;
import android.widget.EditText;

class FeedbackDescHintListener implements View.OnFocusChangeListener {
	final FeedbackActivity activity;

	FeedbackDescHintListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText editText = (EditText) view;
		if (hasFocus) {
			editText.setTag(activity.contactEdit.getHint().toString());
			editText.setHint("");
		} else {
			// The tag read here belongs to contactEdit, and it holds text only after contactEdit
			// itself has gained focus.
			editText.setHint(activity.contactEdit.getTag().toString());
		}
	}
}
