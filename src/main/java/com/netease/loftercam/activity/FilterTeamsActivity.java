/*
 * Shows a list of filter teams. onCreate first builds the empty team list and the position map. It
 * then sets up how model and author images are displayed and connects the list view to its adapter
 * and listeners. Finally it shows a progress dialog and starts LoadTeamsTask, but only when a
 * network is connected. The adapter, the click and scroll listeners and the UI handler are each
 * given this activity, so they can reach its shared fields. Analytics tracking is turned on in
 * onCreate, closed in onPause and resumed in onResume.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.loftercam.view.NoTouchProgressDialog;
import com.netease.mobidroid.DATracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class FilterTeamsActivity extends BaseActivity {
	
	private ImageView backButton;
	private ListView listView;
	
	TeamListAdapter adapter;
	List teams;
	SparseIntArray positionMap;
	
	DisplayImageOptions modelImageOptions, authorImageOptions;
	SharedPreferences defaultPrefs, newTagPrefs;
	SharedPreferences.Editor prefsEditor;
	boolean firstRun;
	
	ProgressDialog progressDialog;
	TeamsLoader teamsLoader;
	
	int position = 0;
	
	boolean loading = false;
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new UiHandler(this);
	
	private View.OnClickListener backClickListener = new FinishActivityClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	
	/**
	 * Must run after teams is created, because the adapter is handed that same list object; the
	 * three listeners are the instances built with the activity.
	 */
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.more_back_btn);
		listView = (ListView) findViewById(R.id.more_list_view);
		adapter = new TeamListAdapter(this, this);
		adapter.setItems(teams);
		listView.setAdapter(adapter);
		backButton.setOnClickListener(backClickListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
	}
	
	/**
	 * 检查网络是否可用
	 * @param context 上下文
	 * @return 是否可用
	 */
	private boolean isNetworkAvailable(Context context) {
		// Stays false unless the check below finds a connected network.
		boolean available = false;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager or no active network returns false without scanning;
		// otherwise the result is true as soon as any entry from getAllNetworkInfo reports
		// CONNECTED.
		if (conn != null && conn.getActiveNetworkInfo() != null){
			NetworkInfo[] info = conn.getAllNetworkInfo();
			for (int i = 0; i < info.length; i++)
				if (NetworkInfo.State.CONNECTED == info[i].getState()){
					available = true;
					break;
				}
		}
		return available;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.filter_teams_list);
	    
	    // Both collections are created before initViews so the adapter never receives a null list.
	    teams = new ArrayList();
	    positionMap = new SparseIntArray();
	    
	    ApplicationInfo appInfo;
		try {
			appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// The release channel comes from the manifest meta-data; if the package lookup throws,
			// only the message is logged and enableTracker is not called.
			String releaseChannel = appInfo.metaData.getString("RELEASE_CHANEL");
			DATracker.enableTracker(this, "YOUR_DATRACKER_APP_KEY", "2.1.1", releaseChannel);

		} catch (PackageManager.NameNotFoundException e) {
			if (e != null && e.getMessage() != null)
				Log.e("ImageFilterEngine", e.getMessage());
		}
	    
	    // Each option set shows its own stub drawable while loading, for an empty URI and on
	    // failure, and caches images in memory and on disk.
	    modelImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.more_model_stub)
			.showImageForEmptyUri(R.drawable.more_model_stub)
			.showImageOnFail(R.drawable.more_model_stub)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	    
	    authorImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.more_author_stub)
			.showImageForEmptyUri(R.drawable.more_author_stub)
			.showImageOnFail(R.drawable.more_author_stub)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	    
	    defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The NEW_TAG file backs prefsEditor, which onResume uses to write IS_FIRST_RUN.
		newTagPrefs = getSharedPreferences("NEW_TAG", Context.MODE_PRIVATE);
		prefsEditor = newTagPrefs.edit();
		
		initViews();

		// The dialog can be cancelled with the back key but not by touching outside it.
		progressDialog = new NoTouchProgressDialog(this);
		progressDialog.setTitle("正在加载，请稍后...");
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// Without a connection the load task is never started, so the dialog is dismissed here and
		// a toast asks the user to check the network.
		if (isNetworkAvailable(this))
			new LoadTeamsTask(this).execute();
		else {
			progressDialog.dismiss();
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 隐藏ProgressDialog
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog from outliving the activity's window.
		progressDialog.dismiss();
	};

	@Override
	protected void onPause() {
		// Pairs with resume() in onResume, so tracking is only active while the activity is in the
		// foreground.
		DATracker.getInstance().close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		DATracker.getInstance().resume();
		super.onResume();
		
		// When firstRun is set, IS_FIRST_RUN is stored as false, and commit writes it
		// synchronously.
		if (firstRun) {
			prefsEditor.putBoolean("IS_FIRST_RUN", false);
			prefsEditor.commit();
		}
		
		// Redraws the list each time the activity returns to the foreground.
		adapter.notifyDataSetChanged();
	};
	
}
