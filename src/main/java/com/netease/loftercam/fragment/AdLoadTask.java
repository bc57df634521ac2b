/*
 * Fetches one advertisement from the server off the UI thread and splices it into the filter store
 * list as an ad row. doInBackground runs fetchAd through loadAdInBackground to get the raw JSON.
 * onPostExecute then runs showAd on the UI thread, which parses the JSON into the fragment's
 * shared filters and items lists and refreshes the adapter. A network failure and a failed parse
 * both end in the same refresh, so the list is redrawn either way.
 */
package com.netease.loftercam.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.netease.loftercam.model.MediaInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告加载的异步任务，解析广告的图片、位置和点击url
 */
class AdLoadTask extends AsyncTask<Void, Void, String> {
	/**
	 * Keeps the last body read with status 200; it is written only by fetchAd.
	 */
	private String responseBody = null;
	final FiltersStoreFragment fragment;

	AdLoadTask(final FiltersStoreFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public String fetchAd() {
		HttpGet request = new HttpGet("https://api.filterstore.example/Server/" + "ad");
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		try {
			response = client.execute(request);
			// A non-200 status skips the body and falls through to return null, which parseAd then
			// rejects.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseBody = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				Log.d("FilterTeamsActivity", responseBody);
				return responseBody;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			fragment.handler.sendEmptyMessage(4657);
			e.printStackTrace();
		} finally {
			// Runs on every path, so each call's client is shut down after one request.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	protected String loadAdInBackground(Void... params) {
		return fetchAd();
	}

	protected void showAd(String result) {
		parseAd(result);
		// Runs even when parseAd returned early, so the list is redrawn and message 5 is sent
		// whether or not an ad was added.
		fragment.adapter.notifyDataSetChanged();
		fragment.handler.sendEmptyMessage(5);
	}

	/**
	 * 解析广告的Json
	 */
	public void parseAd(String response) {
		// Any exception while building the object, including from a null response, makes the
		// method return without touching the fragment.
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			// The status is compared as the string "200", and only the first entry of result is
			// used; an empty array throws a JSONException that is caught below.
			if (jsonResult.getString("status").equals(
					"200")) {
				JSONArray dataResult = jsonResult
						.getJSONArray("result");
				MediaInfo item = new MediaInfo();
				JSONObject object = dataResult.getJSONObject(0);
				item.setTitle(object
						.getString("img"));
				item.setPosition(object
						.getInt("position"));
				item.setTag(object
						.getString("web"));
				fragment.pendingUrl = object.getString("apk");
				// An ad whose apk is already installed is dropped before it reaches the list.
				if (fragment.pendingUrl != null && fragment.isPackageInstalled(fragment.pendingUrl)) {
					return;
				}
				// The ad goes in at its position, where getItemViewType treats it as an ad.
				fragment.filters.add(Math.min(object.getInt("position") - 1, fragment.filters.size()), item);
				fragment.items.add(object.getInt("position"));
				fragment.adapter.setItems(fragment.filters);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return loadAdInBackground(params);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
		showAd(result);
	}

}
