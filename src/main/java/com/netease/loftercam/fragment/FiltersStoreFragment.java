package com.netease.loftercam.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.loftercam.activity.R;
import com.netease.loftercam.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter store page: the ad, then the filter teams, five at a time as the list reaches its end.
 */
public class FiltersStoreFragment extends Fragment {

	Context context;

	FilterListAdapter adapter;

	/** Rows of the list: filter teams and the ad, as MediaInfo. */
	final List<MediaInfo> filters = new ArrayList<MediaInfo>();

	/** Positions of the ads. */
	final List<Integer> items = new ArrayList<Integer>();

	/** Ids of the teams already listed. */
	final SparseIntArray versions = new SparseIntArray();

	String pendingUrl;

	int pageIndex = 0;

	/** True once the server has no more teams, or while nothing more is to be asked. */
	boolean loading = false;

	boolean firstRun;

	SharedPreferences preferences;

	SharedPreferences newTagPreferences;

	SharedPreferences.Editor editor;

	final Handler handler = new StoreHandler(this);

	public static FiltersStoreFragment newInstance() {
		return new FiltersStoreFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		newTagPreferences = context.getSharedPreferences("NEW_TAG", 0);
		editor = newTagPreferences.edit();
		View root = inflater.inflate(R.layout.fragment_filters_store, container, false);
		ListView list = (ListView) root.findViewById(R.id.store_list);
		adapter = new FilterListAdapter(this, context);
		adapter.setItems(filters);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new FilterItemClickListener(this));
		list.setOnScrollListener(new FilterListScrollListener(this));
		new AdLoadTask(this).execute();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		firstRun = newTagPreferences.getBoolean("IS_FIRST_RUN", true);
		if (firstRun) {
			newTagPreferences.edit().putBoolean("IS_FIRST_RUN", false).commit();
		}
		adapter.notifyDataSetChanged();
	}

	boolean isPackageInstalled(String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 4657: the store could not be reached; 5: the ad is in, now the teams load. */
	static class StoreHandler extends Handler {
		final FiltersStoreFragment fragment;

		StoreHandler(FiltersStoreFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4657) {
				if (fragment.context != null) {
					Toast.makeText(fragment.context, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 5) {
				new FilterTeamsLoadTask(fragment).execute(fragment.pageIndex);
			}
		}
	}
}
