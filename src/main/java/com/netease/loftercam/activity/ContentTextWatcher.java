package com.netease.loftercam.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Allows sending once there is text, or a picture besides the add cell.
 */
class ContentTextWatcher implements TextWatcher {
	final FeedbackActivity activity;

	ContentTextWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		activity.pendingText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.submitButton.setEnabled(s.length() > 0 || activity.selectedImages.size() > 1);
	}
}
