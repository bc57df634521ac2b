/*
 * Opening a team from the list first records it as clicked in preferences, then starts its detail
 * screen for a result with request code 1.
 */
package com.netease.loftercam.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.loftercam.model.MediaInfo;

/**
 * A team opens its detail page; it is no longer new.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final FilterTeamsActivity activity;

	ItemClickListener(FilterTeamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The team id is carried in the MediaInfo width field.
		int teamId = ((MediaInfo) activity.teams.get(position)).getWidth();
		// commit writes synchronously; the key has the format TeamListAdapter checks to hide the
		// new badge.
		activity.prefsEditor.putBoolean("FILTER_" + teamId + "_IS_CLICKED", true).commit();
		activity.startActivityForResult(new Intent(activity, FilterTeamDetailActivity.class).putExtra("aft_id", teamId), 1);
	}
}
