/*
 * Compares the installed version with the version in a fetched update response and reports the
 * result to the settings activity's mHandler. It sends code 1 after setting checking, and the
 * update URL and description when a newer version exists. It sends code 2 when the fetch fails,
 * the JSON is missing fields, or a version string is not three numeric, dot-separated parts.
 */
package com.netease.loftercam.activity;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckTask implements Runnable {
	final SettingsActivity activity;

	UpdateCheckTask(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String currentVersion = activity.getVersionName();
		// An empty version name returns early, and no message is sent.
		if (currentVersion.isEmpty()) {
			return;
		}
		JSONObject object = null;
		try {
			object = activity.fetchUpdateInfo();
		} catch (IOException e) {
			if (e.getMessage() != null) {
				Log.e("ImageFilterEngine", e.getMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Both fetch failures leave object null, and that case is reported as code 2.
		if (object == null) {
			activity.mHandler.sendEmptyMessage(2);
			return;
		}

		try {
			JSONObject response = object.getJSONObject("response");
			String remoteVersion = response.getString("loftcamVersion");
			String remoteVersionInfo[] = remoteVersion.split("\\.");
			String currentVersionInfo[] = currentVersion.split("\\.");

			// Each string needs at least three numeric parts; a shorter or non-numeric one throws
			// and is caught below as code 2.
			int remoteMajorVersion = Integer.parseInt(remoteVersionInfo[0]);
			int remoteMinorVersion = Integer.parseInt(remoteVersionInfo[1]);
			int remoteSubMinorVersion = Integer.parseInt(remoteVersionInfo[2]);
			int currentMajorVersion = Integer.parseInt(currentVersionInfo[0]);
			int currentMinorVersion = Integer.parseInt(currentVersionInfo[1]);
			int currentSubMinorVersion = Integer.parseInt(currentVersionInfo[2]);

			// True when the remote version is not greater than the current one, comparing major,
			// then minor, then sub-minor. For example, remote 1.2.3 against current 1.2.4 is not
			// newer, while remote 1.3.0 against current 1.2.9 is newer, because the minor part 3 >
			// 2 makes the second clause false.
			if (remoteMajorVersion <= currentMajorVersion
					&& (remoteMajorVersion != currentMajorVersion || remoteMinorVersion <= currentMinorVersion)
					&& (remoteMajorVersion != currentMajorVersion || remoteMinorVersion != currentMinorVersion || remoteSubMinorVersion <= currentSubMinorVersion)) {
				activity.checking = false;
			} else {
				activity.url = response.getString("loftcamUpdateUrl");
				// Each '|' in the description becomes a line break.
				activity.versionName = response.getString("loftcamUpdateDesc").replace('|', '\n');
				activity.checking = true;
			}
			// The fields are set before this send, so the handler reads up-to-date values.
			activity.mHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("ImageFilterEngine", e.getMessage());
			}
			activity.mHandler.sendEmptyMessage(2);
		}
	}
}
