package com.netease.loftercam.activity;

import android.os.AsyncTask;

import java.util.List;

/**
 * Loads the next page of teams off the main thread and adds it to the list; a short page means
 * there are no more.
 */
class LoadTeamsTask extends AsyncTask<Void, Void, List> {
	final FilterTeamsActivity activity;

	LoadTeamsTask(FilterTeamsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List doInBackground(Void... params) {
		activity.teamsLoader = new TeamsLoader(activity);
		return activity.teamsLoader.load(activity.position);
	}

	@Override
	protected void onPostExecute(List teams) {
		activity.progressDialog.dismiss();
		if (teams == null) {
			activity.uiHandler.sendEmptyMessage(4657);
			return;
		}
		activity.loading = teams.size() < 5;
		activity.teams.addAll(teams);
		activity.adapter.setItems(activity.teams);
		activity.adapter.notifyDataSetChanged();
	}
}
