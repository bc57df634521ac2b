/*
 * Puts the camera_sound switch state into the settings activity's shared-preferences editor on
 * each change; this only stages the value, and nothing here commits or applies the editor.
 */
package com.netease.loftercam.activity;

import android.widget.CompoundButton;

class SoundCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	SoundCheckedChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.editor.putBoolean("camera_sound", isChecked);
	}
}
