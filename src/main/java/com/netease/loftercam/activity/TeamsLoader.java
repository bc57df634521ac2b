/*
 * Asks the filter store for one page of teams with a form-encoded POST, parses the JSON reply, and
 * turns each team it has not seen before into a MediaInfo. The activity's positionMap records the
 * ids already taken, and it is shared across calls. Because of that, repeated calls with growing
 * offsets return only teams not returned before. Any failure yields null instead of a list.
 */
package com.netease.loftercam.activity;

import com.netease.loftercam.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of five filter teams from the store and keeps the ones not listed yet.
 */
class TeamsLoader {
	/**
	 * Owner whose positionMap is read and written on every load; ids stay in it from one call to
	 * the next.
	 */
	final FilterTeamsActivity activity;

	TeamsLoader(FilterTeamsActivity activity) {
		this.activity = activity;
	}

	/** The new teams from offset on; null when the store cannot be reached. */
	List load(int offset) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost("https://api.filterstore.example/Server/FilterTeams");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("page_size", "5"));
			params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			JSONArray teams = result.getJSONArray("result");
			List found = new ArrayList();
			for (int i = 0; i < teams.length(); i++) {
				JSONObject team = teams.getJSONObject(i);
				int id = team.getInt("aft_id");
				// A team whose id is already a key is skipped, so a page that overlaps an earlier
				// one adds nothing twice.
				if (activity.positionMap.indexOfKey(id) >= 0) {
					continue;
				}
				// The id is stored as both key and value; only its presence as a key is checked.
				activity.positionMap.put(id, id);
				MediaInfo item = new MediaInfo();
				// The id goes into the width field and the sort order into the height field, so
				// whoever reads these items must look for them there.
				item.setWidth(id);
				item.setName(team.getString("aft_name"));
				item.setPath(team.getString("aft_simple_instruction"));
				item.setDescription(team.getString("au_msg"));
				item.setUrl(team.getString("aft_show_pic"));
				item.setThumbUrl(team.getString("au_head_small"));
				item.setHeight(team.getInt("aft_sort"));
				found.add(item);
			}
			return found;
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on success and failure alike, releasing the connections of the client made for
			// this call.
			client.getConnectionManager().shutdown();
		}
	}
}
