/*
 * The request runs on a worker thread, and onPostExecute updates the views on the main thread.
 * doInBackground returns the payload only when the HTTP status and the body's code are both 200.
 * Any other outcome, including an exception, yields null. onPostExecute writes into the activity's
 * fields and views in a fixed order. A missing JSON key stops it partway through, so views already
 * set keep their new values.
 */
package com.netease.loftercam.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.netease.loftercam.filter.FilterItem;
import com.netease.loftercam.view.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one filter team from the store server (POST FilterTeamDetail with aft_id) and shows it:
 * title, description, author, counts, the sample pictures with their dots, and the filters that
 * a download brings. A failure is message 4660.
 */
class FilterTeamDetailLoader extends AsyncTask<Integer, Void, JSONObject> {
	final FilterTeamDetailActivity activity;

	FilterTeamDetailLoader(FilterTeamDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(Integer... ids) {
		try {
			HttpPost post = new HttpPost("http://api.camera.example/Server/FilterTeamDetail");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Only the first id is read; with no argument, ids[0] throws, and the catch turns that
			// into a null result.
			params.add(new BasicNameValuePair("aft_id", String.valueOf(ids[0])));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpParams httpParams = new BasicHttpParams();
			// Allows 5000 ms to connect and 5000 ms between data packets; a timeout throws and
			// ends as null.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpResponse response = new DefaultHttpClient(httpParams).execute(post);
			// There are two checks: first the transport status, then the application code inside
			// the JSON body. A result that is not an object makes getJSONObject throw.
			if (response.getStatusLine().getStatusCode() == 200) {
				JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				if (result.getInt("code") == 200) {
					return result.getJSONObject("result");
				}
			}
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null".
			Log.e("ImageFilterEngine", String.valueOf(e.getMessage()));
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject team) {
		if (team == null) {
			activity.downloadHandler.sendEmptyMessage(4660);
			return;
		}
		try {
			activity.titleText.setText(team.getString("aft_name"));
			activity.subtitleText.setText(team.getString("aft_instruction"));
			activity.authorText.setText(team.getString("au_name"));
			activity.likeCount = team.getInt("aft_like");
			activity.likeCountText.setText(String.valueOf(activity.likeCount));
			activity.downloadCountText.setText(String.valueOf(team.getInt("aft_download")));
			activity.hotCountText.setText(String.valueOf(team.getInt("aft_hot")));
			ImageLoader.getInstance().displayImage(team.getString("au_head"), activity.avatarImage, activity.defaultImageOptions);

			// Keys 0, 1 and 2 hold the weibo, weixin and link values. The three icons are enabled
			// only after all three are stored.
			activity.shareInfo = new SparseArray<String>();
			activity.shareInfo.put(0, team.getString("au_weibo"));
			activity.shareInfo.put(1, team.getString("au_weixin"));
			activity.shareInfo.put(2, team.getString("au_link"));
			activity.weiboIcon.setEnabled(true);
			activity.copyIcon.setEnabled(true);
			activity.downloadIcon.setEnabled(true);

			JSONArray filters = team.getJSONArray("filters");
			List<FilterItem> items = new ArrayList<FilterItem>();
			ArrayList<View> pages = new ArrayList<View>();
			// Builds one FilterItem and one pager page per array entry, in the same order, so page
			// i shows filter i.
			for (int i = 0; i < filters.length(); i++) {
				JSONObject filter = filters.getJSONObject(i);
				FilterItem item = new FilterItem();
				item.setName(filter.getString("fi_name"));
				item.setColor(filter.getString("fi_color"));
				item.setUrl(filter.getString("fi_url"));
				item.setImageUrl(filter.getString("fi_sample"));
				// The server's fi_id is stored as the item's order value.
				item.setOrder(filter.getInt("fi_id"));
				items.add(item);
				ImageView page = new ImageView(activity);
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(item.getImageUrl(), page, activity.filterImageOptions);
				pages.add(page);
			}
			activity.filterList = items;
			// The adapter, listener and dots are set after the loop, so they see the full count.
			// An empty array gives a pager with no pages and zero dots.
			activity.imagePager.setAdapter(new ViewPagerAdapter(pages));
			activity.imagePager.addOnPageChangeListener(activity.pageListener);
			activity.setupDots(items.size());
			// With no filters, the name text keeps whatever it showed before.
			if (!items.isEmpty()) {
				activity.nameText.setText(items.get(0).getName());
			}
		} catch (Exception e) {
			Log.e("ImageFilterEngine", String.valueOf(e.getMessage()));
			// A parse failure sends the same message as a null result, but the views filled before
			// the failure stay changed.
			activity.downloadHandler.sendEmptyMessage(4660);
		}
	}
}
