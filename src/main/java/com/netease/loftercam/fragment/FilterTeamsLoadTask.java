/*
 * Loads one page of filter groups and appends them to the fragment's list. doInBackground posts
 * the offset and page size to the server, then parses the JSON into MediaInfo items, skipping ids
 * already recorded in fragment.versions. onPostExecute adds the page to fragment.filters and
 * refreshes the adapter. A failed or empty page instead rolls pageIndex back so a later scroll
 * asks for it again.
 */
package com.netease.loftercam.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.netease.loftercam.model.MediaInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载滤镜列表
 */
class FilterTeamsLoadTask extends AsyncTask<Integer, Void, List> {

	final FiltersStoreFragment fragment;

	FilterTeamsLoadTask(final FiltersStoreFragment fragment) {
		super();
		this.fragment = fragment;
    }

	public String fetchFilterTeams(int startIndex) {
		HttpClient client = null;
		try {
			HttpPost request = new HttpPost("https://api.filterstore.example/Server/"
					+ "FilterTeams");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The page size of 5 matches the step FilterListScrollListener adds to pageIndex and
			// the short-page check in parseFilterTeams.
			params.add(new BasicNameValuePair("page_size",
					String.valueOf(5)));
			params.add(new BasicNameValuePair("offset", String
					.valueOf(startIndex)));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect timeout and the read timeout are 5 seconds, so a stalled server
			// ends up in the catch below.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
			client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(request);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				StringBuilder responseBody = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String responseLine = reader.readLine();
				while (responseLine != null) {
					responseBody.append(responseLine);
					responseLine = reader.readLine();
				}
				return responseBody.toString();
			}
		} catch (Exception e) {
			// Any failure, including a timeout, sends message 4657 and returns null; a non-200
			// status returns null silently.
			fragment.handler.sendEmptyMessage(4657);
			if (e.getMessage() != null) {
				Log.e("ImageFilterEngine", e.getMessage());
			}
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return null;
	}

	public List<MediaInfo> parseFilterTeams(String responseText) {
		// 解析Json数据
		if (responseText == null) {
			return null;
		}
		List<MediaInfo> items = null;
		try {
			JSONObject jsonResult = new JSONObject(responseText);
			int code = jsonResult
					.getInt("code");
			// Unlike the ad response, the success code here is read as an integer.
			if (200 != code) {
				return null;
			}
			JSONArray resultArray = jsonResult
					.getJSONArray("result");
			int resultCount = resultArray.length();
			if (resultCount <= 0) {
				return null;
			}
			if (resultCount < 5) {
				// A page with fewer than 5 entries is taken as the last one. Setting loading to
				// true stops FilterListScrollListener from asking for more.
				fragment.loading = true;
			}
			items = new ArrayList<MediaInfo>();
			MediaInfo item = null;
			JSONObject filterTeamsResult = null;
			for (int i = 0; i < resultCount; i++) {
				filterTeamsResult = (JSONObject) resultArray.get(i);
				int fid = filterTeamsResult
						.getInt("aft_id");
				// 跳过已经加载过的滤镜组
				if (fragment.versions.indexOfKey(fid) >= 0) {
					continue;
				}
				// Recording the id first means a repeated or overlapping page adds only ids not
				// yet seen.
				fragment.versions.put(fid, fid);
				item = new MediaInfo();
				item.setTimestamp(filterTeamsResult
						.getLong("aft_up_date"));
				item.setName(filterTeamsResult
						.getString("aft_name"));
				item.setPath(filterTeamsResult
						.getString("aft_simple_instruction"));
				item.setDescription(filterTeamsResult.getString("au_msg"));
				item.setUrl(filterTeamsResult
						.getString("aft_show_pic"));
				// The width field holds the aft_id, which the adapter and click listener use as
				// the filter id. The height field holds aft_sort, which hides the new badge when
				// it is non-zero.
				item.setWidth(fid);
				item.setHeight(filterTeamsResult
						.getInt("aft_sort"));
				item.setThumbUrl(filterTeamsResult
						.getString("au_head_small"));
				item.setSize(filterTeamsResult
                        .getLong("aft_version"));
				items.add(item);
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("ImageFilterEngine", e.getMessage());
			}
			// A single malformed entry discards the whole page, and the ids recorded before it
			// stay in versions.
			items = null;
		}

		return items;
	}

	protected List<MediaInfo> loadFilterTeams(Integer... pageIndex) {
		// Only the first argument is used as the offset.
		return parseFilterTeams(fetchFilterTeams(pageIndex[0]));
	}

	protected void showFilterTeams(List<MediaInfo> result) {
		// A null result leaves the list and the adapter unchanged and takes the offset back.
		if (result != null) {
			fragment.filters.addAll(result);
			// Passes the same list object the adapter already uses, so the adapter keeps reading
			// the fragment's live list.
			fragment.adapter.setItems(fragment.filters);
			fragment.adapter.notifyDataSetChanged();
		} else {
			// The page is asked for again at the next scroll to the bottom.
			fragment.pageIndex -= 5;
		}
	}

	@Override
	protected List<MediaInfo> doInBackground(Integer... pageIndex) {
		return loadFilterTeams(pageIndex);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(List result) {
		showFilterTeams(result);
	}
}
