/*
 * Binds each team to a reused row: two texts, two images through the shared loader, and two
 * indicators worked out from the team's fields and two preference stores. setItems must be called
 * before the list asks for a count, because items starts null and getCount would throw.
 */
package com.netease.loftercam.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.loftercam.model.MediaInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The teams of the older store: cover, author icon, title, subtitle, the "new" badge until
 * opened and the mark of a downloaded team.
 */
class TeamListAdapter extends BaseAdapter {
	final FilterTeamsActivity activity;
	private final LayoutInflater inflater;
	/**
	 * Holds the list it is given, not a copy; LoadTeamsTask passes the activity's own list, so its
	 * additions appear after notifyDataSetChanged.
	 */
	private List items;

	TeamListAdapter(Context context, FilterTeamsActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given; with no view holder, every bind repeats
		// findViewById.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.activity_filterstore_filter, parent, false);
		// Each item must be a MediaInfo, or the cast throws.
		MediaInfo team = (MediaInfo) items.get(position);
		((TextView) row.findViewById(R.id.filter_title)).setText(team.getName());
		((TextView) row.findViewById(R.id.filter_subtitle)).setText(team.getPath());
		ImageLoader.getInstance().displayImage(team.getUrl(), (ImageView) row.findViewById(R.id.cover_image), activity.modelImageOptions);
		ImageLoader.getInstance().displayImage(team.getThumbUrl(), (ImageView) row.findViewById(R.id.function_preview), activity.authorImageOptions);
		// A non-zero height or a stored click flag counts as opened. Width is the team id, so team
		// 12 reads FILTER_12_IS_CLICKED.
		boolean opened = team.getHeight() != 0 || activity.newTagPrefs.getBoolean("FILTER_" + team.getWidth() + "_IS_CLICKED", false);
		// Download marks come from a separate preferences object, under the key "<id>_download".
		boolean downloaded = activity.defaultPrefs.getBoolean(team.getWidth() + "_download", false);
		// Example: opened false and downloaded true gives a hidden badge and a visible download
		// mark; the badge shows only when neither holds.
		row.findViewById(R.id.new_badge).setVisibility(opened || downloaded ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.download_status).setVisibility(downloaded ? View.VISIBLE : View.GONE);
		return row;
	}
}
