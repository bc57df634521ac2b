package com.netease.loftercam.activity;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

/**
 * Reads the start-up config and, when it names a newer version than this one, keeps its title
 * and message for the main screen's prompt.
 */
class StartupInitTask extends AsyncTask<Void, Void, Void> {
	final LOFTERCamApplication app;

	StartupInitTask(LOFTERCamApplication app) {
		this.app = app;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String currentVersion = app.getVersionName();
		try {
			JSONObject config = app.fetchRemoteConfig();
			if (config == null || currentVersion.isEmpty()) {
				return null;
			}
			JSONObject response = config.getJSONObject("response");
			String[] remote = response.getString("loftcamVersion").split("\\.");
			String[] current = currentVersion.split("\\.");
			int diff = 0;
			for (int i = 0; i < 3 && diff == 0; i++) {
				diff = Integer.parseInt(remote[i]) - Integer.parseInt(current[i]);
			}
			if (diff > 0) {
				app.updateTitle = response.getString("loftcamUpdateTitle");
				app.updateMessage = response.getString("loftcamUpdateDesc").replace('|', '\n');
				app.updateAvailable = true;
			}
		} catch (Throwable e) {
			Log.e("StartupInitTask", String.valueOf(e.getMessage()));
		}
		return null;
	}
}
