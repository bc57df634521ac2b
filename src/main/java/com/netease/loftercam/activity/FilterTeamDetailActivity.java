/*
 * Shows one filter pack's detail screen. The pack id comes from the "aft_id" intent extra, and the
 * downloaded and liked flags are read from the default SharedPreferences under keys built from
 * that id before the views are bound; a FilterTeamDetailLoader then fills the page when a network
 * is up. Helper listeners, threads and a Handler are given this activity and call back into its
 * package-private methods such as toggleLike, startDownload, setupDots and selectDot. A download
 * runs through DownloadManager with downloadHandler, and the downloading flag makes Back ask for
 * confirmation. The flags are written back in onPause, and two methods post counts to a server
 * over HTTP.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.loftercam.R;
import com.netease.loftercam.filter.DownloadManager;
import com.netease.loftercam.filter.FilterDao;
import com.netease.loftercam.filter.FilterItem;
import com.netease.loftercam.filter.FilterResource;
import com.netease.loftercam.filter.ResourceInfo;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.utils.NetworkUtils;
import com.netease.loftercam.view.NoTouchProgressDialog;
import com.netease.mobidroid.DATracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpResponse;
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

public class FilterTeamDetailActivity extends Activity {
	
	/**
	 * Result code set when the user opens an already downloaded pack, just before this activity
	 * finishes.
	 */
	public static final int REQUEST_DOWNLOADED = 1;
	// 标识跳转到网络显示Activity
	public static final String EXTRA_AUTHOR_WEIBO_URL = "author_weibo_url";

	// 两类滤镜图片展示设置策略
	DisplayImageOptions filterImageOptions;
	DisplayImageOptions defaultImageOptions;

	// 下载管理器
	DownloadManager downloader;
	FilterResource repository;
	NoTouchProgressDialog statsCounter;

	ProgressBar progressBar;
	ImageView weiboIcon;
	ImageView downloadIcon;
	ImageView copyIcon;
	ViewPager imagePager;
	Button actionButton;
	ImageView avatarImage;
	private ImageView likeIcon;
	TextView nameText;
	TextView titleText;
	TextView authorText;
	TextView subtitleText;
	TextView likeCountText;
	TextView downloadCountText;
	TextView hotCountText;

	/**
	 * Filter entries of this pack; its size bounds selectDot, and the same list is handed to
	 * DownloadManager in beginDownload.
	 */
	List<FilterItem> filterList;
	List pendingItems;
	SparseArray<String> shareInfo;
	ResourceInfo filterCache;
	Timer refreshTimer;

	private SharedPreferences.Editor prefsEditor;
	private FilterDao filterEngine;

	/**
	 * Preference key "<id>_download", built once in onCreate and reused by onPause so the read and
	 * the write hit the same entry.
	 */
	private StringBuilder downloadKey;
	/**
	 * Preference key "<id>_like", paired with downloadKey in the same way.
	 */
	private StringBuilder likeKey;
	
	/**
	 * Indicator dots, one per pager page; currentDot is the index whose dot is disabled to mark it
	 * as the shown page.
	 */
	private ImageView[] dotViews;
	private int currentDot = 0;
	private boolean liked = false;

	// 当前点赞水平
	int likeCount = 0;
	int downloadCount = 0;
	// 滤镜是否下载完毕标识
	boolean downloaded = false;
	// 是否正在下载中
	boolean downloading = false;
	/**
	 * Filter pack id from the "aft_id" extra; 0 when the extra is absent.
	 */
	int filterId;
	private View.OnClickListener clickListener = new FilterTeamClickListener(this);

	/**
	 * Handed to DownloadManager in beginDownload as the target for its messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler downloadHandler = new FilterDownloadHandler(this);

	// 水平滑动滤镜图片监听器
	ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

	/**
	 * Binds the views and applies the two asset fonts. It sets the button label and like icon from
	 * downloaded and liked, so onCreate must load those flags before calling it.
	 */
	private void initViews() {
		ImageView navBackImg = (ImageView) findViewById(R.id.filterDetailYujianBack);
		imagePager = (ViewPager) findViewById(R.id.filterDetailPager);

		nameText = (TextView) findViewById(R.id.filterDetailPinyin);
		titleText = (TextView) findViewById(R.id.filterDetailZhongwen);
		subtitleText = (TextView) findViewById(R.id.filterDetailDesc);

		RelativeLayout likeLayout = (RelativeLayout) findViewById(R.id.filterDetailLikeLayout);
		likeIcon = (ImageView) findViewById(R.id.filterDetailLikeIcon);
		likeCountText = (TextView) findViewById(R.id.filterDetailLikeCount);
		avatarImage = (ImageView) findViewById(R.id.filterDetailAuthorIcon);
		downloadCountText = (TextView) findViewById(R.id.filterDetailDownload);
		hotCountText = (TextView) findViewById(R.id.filterDetailHot);
		actionButton = (Button) findViewById(R.id.filterDetailDownloadBtn);
		progressBar = (ProgressBar) findViewById(R.id.filterDetailDownloadFrame);
		authorText = (TextView) findViewById(R.id.filterDetailAuthor);
		downloadIcon = (ImageView) findViewById(R.id.filterDetailShareImg);
		copyIcon = (ImageView) findViewById(R.id.filterDetailCopyImg);
		weiboIcon = (ImageView) findViewById(R.id.filterDetailWeiboImg);

		TextView downLabel = (TextView) findViewById(R.id.filterDetailDown);
		TextView copyLabel = (TextView) findViewById(R.id.filterDetailCopy);
		TextView weiboLabel = (TextView) findViewById(R.id.filterDetailWeibo);
		TextView hotLabel = (TextView) findViewById(R.id.filterDetailHotImg);

		ImageUtils.setFontFromAsset(this, "fonts/largeSize.ttf", titleText);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", subtitleText);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", downloadCountText);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", hotCountText);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", authorText);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", downLabel);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", copyLabel);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", weiboLabel);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", hotLabel);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", actionButton);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", nameText);

		// An already downloaded pack shows the label 使用 ("use") in place of a download prompt.
		if (downloaded) {
			actionButton.setText("使用");
			progressBar.setBackgroundResource(R.drawable.countdown);
		}

		if (liked) {
			likeIcon.setBackgroundResource(R.drawable.icon_like);
		} else {
			likeIcon.setBackgroundResource(R.drawable.icon_like_not);
		}

		// The share icons start disabled; handleShareAction also returns early while shareInfo is
		// null.
		downloadIcon.setEnabled(false);
		copyIcon.setEnabled(false);
		weiboIcon.setEnabled(false);

		// One shared listener instance serves every clickable view bound here.
		actionButton.setOnClickListener(clickListener);
		likeLayout.setOnClickListener(clickListener);
		navBackImg.setOnClickListener(clickListener);

		copyIcon.setOnClickListener(clickListener);
		weiboIcon.setOnClickListener(clickListener);
		downloadIcon.setOnClickListener(clickListener);
	}

	/**
	 * Builds the author page address from shareInfo key 0. For "name$abc", splitting on the
	 * escaped "$" gives ["name", "abc"], so "abc" becomes the user path; the page opens in
	 * PopularizedWebActivity with source_activity 3.
	 */
	private void openAuthorWeibo() {
		String authorWeiboUrl = "http://weibo.com/" + shareInfo.get(0).split("\\$")[1] + "?from=myfollow_all";
		Intent weiboWebIntent = new Intent(this, PopularizedWebActivity.class);
		weiboWebIntent.putExtra("source_activity", 3);
		weiboWebIntent.putExtra(EXTRA_AUTHOR_WEIBO_URL, authorWeiboUrl);
		startActivity(weiboWebIntent);
	}

	final void handleShareAction(int event) {
		if (shareInfo == null) {
			return;
		}

		switch (event) {
		case 0:
			openAuthorWeibo();
			break;

		case 1:
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData weiboPlainText = ClipData.newPlainText("摄影师微信账号", shareInfo.get(1));
			clipboardManager.setPrimaryClip(weiboPlainText);
			Toast.makeText(this, "微信账号已复制到粘贴板", Toast.LENGTH_SHORT).show();
			break;

		case 2:
			Intent authorWeiboIntent = new Intent(this, PopularizedWebActivity.class);
			authorWeiboIntent.putExtra("source_activity", 3);
			authorWeiboIntent.putExtra(EXTRA_AUTHOR_WEIBO_URL, "http://" + shareInfo.get(2));
			startActivity(authorWeiboIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Flips liked and updates the icon and the shown count at once, then starts a
	 * FilterTeamDetailThread with delta -1 or +1 that runs apart from the UI thread. For example,
	 * a liked pack showing 5 drops to 4 and sends -1. The new flag reaches preferences only in
	 * onPause.
	 */
	final void toggleLike() {
		if (liked) {
			liked = false;
			likeIcon.setBackgroundResource(R.drawable.icon_like_not);
			likeCount = likeCount - 1;
			likeCountText.setText(String.valueOf(likeCount));
			Thread unLikeThread = new FilterTeamDetailThread(this, filterId, -1);
			unLikeThread.start();
		} else {
			liked = true;
			likeIcon.setBackgroundResource(R.drawable.icon_like);
			likeCount = likeCount + 1;
			likeCountText.setText(String.valueOf(likeCount));
			Thread likeThread = new FilterTeamDetailThread(this, filterId, 1);
			likeThread.start();
		}
	}

	/**
	 * Builds sum dots in the point group, each with a 20 px left and bottom margin and its index
	 * as tag. The array is always allocated, but dots are created only when sum > 1, so a one-page
	 * pack shows none. Dot 0 starts disabled as the selected one.
	 */
	final void setupDots(int sum) {
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.filterDetailPointGroup);
		dotViews = new ImageView[sum];

		if (sum > 1) {
			for (int i = 0; i < sum; i++) {
				dotViews[i] = new ImageView(this);
				dotLayout.addView(dotViews[i], i);
				dotViews[i].setEnabled(true);
				dotViews[i].setBackgroundResource(R.drawable.indicator_selector);
				LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				dotParam.setMargins(20, 0, 0, 20);
				dotViews[i].setLayoutParams(dotParam);
				dotViews[i].setTag(i);
			}
			currentDot = 0;
			dotViews[currentDot].setEnabled(false);
		}
	}

	/**
	 * Has three outcomes. For a downloaded pack it returns REQUEST_DOWNLOADED and finishes; with
	 * no network it shows a toast; otherwise it starts or confirms a download.
	 */
	final void startDownload() {
		if (downloaded) {
			setResult(REQUEST_DOWNLOADED);
			finish();
		} else {
			// The event is counted on every attempt, before the network check.
			DATracker.getInstance().trackEvent("滤镜下载次数");
			if (!NetworkUtils.isNetworkConnected(this)) {
				Toast.makeText(FilterTeamDetailActivity.this, "请确保网络连接已连接", Toast.LENGTH_SHORT).show();
			} else if (isWifiConnected(this)) {
				beginDownload();
			} else {
				View customDialogView = LayoutInflater.from(this).inflate(R.layout.layout_customdialog, null);
				AlertDialog itemOkAlert = new AlertDialog.Builder(this, R.style.AlertDialog).create();
				// Zero spacing makes the inflated layout fill the dialog without the default
				// insets.
				itemOkAlert.setView(customDialogView, 0, 0, 0, 0);
				itemOkAlert.show();

				TextView customOk = (TextView) customDialogView.findViewById(R.id.customok);
				TextView customQuit = (TextView) customDialogView.findViewById(R.id.customquit);
				TextView customMsg = (TextView) customDialogView.findViewById(R.id.customMessage);
				TextView customWifi = (TextView) customDialogView.findViewById(R.id.customWifi);
				ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", customMsg);
				ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", customWifi);
				ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", customOk);
				ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", customQuit);

				customQuit.setOnClickListener(new FilterTeamDetailDismissListener(this, itemOkAlert));
				customOk.setOnClickListener(new DialogDismissClickListener(this, itemOkAlert));
			}
		}
	}
	
	/**
	 * Moves the selection. Going from page 0 to page 2 disables dot 2, re-enables dot 0 and sets
	 * currentDot to 2. Out-of-range or unchanged indexes are ignored. It assumes dotViews has at
	 * least filterList.size() entries, as when setupDots was given that size; with one page, only
	 * index 0 passes and it equals currentDot, so the empty array is never touched.
	 */
	final void selectDot(int currentItem) {
		if (currentItem >= 0 && currentItem <= filterList.size() - 1 &&  currentDot != currentItem) {
			dotViews[currentItem].setEnabled(false);
			dotViews[currentDot].setEnabled(true);
			currentDot = currentItem;
		}
	}

	/**
	 * Sets downloading, which onBackPressed checks, and makes the button unclickable so a second
	 * tap cannot build another DownloadManager. It then starts a ProgressTimerThread.
	 */
	final void beginDownload() {
		downloading = true;
		actionButton.setText("开始下载");
		actionButton.setClickable(false);
		downloader = new DownloadManager(this, filterEngine, filterList, downloadHandler);
		Thread progressThread = new ProgressTimerThread(this);
		progressThread.start();
	}

	/**
	 * Posts aft_id form-encoded in UTF-8 with 5-second connect and read timeouts. It blocks, so it
	 * must run off the main thread, where Android rejects network I/O. A non-200 reply is ignored,
	 * and failures are only logged.
	 */
	public void reportDownloadOver(int filterId) {
		HttpClient httpClient = null;
		try {
			String url = new StringBuilder("http://api.camera.example/Server/").append("FilterTeamDownOver").toString();
			HttpPost isDownloadPostRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("aft_id", String.valueOf(filterId)));
			isDownloadPostRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			httpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpClient.execute(isDownloadPostRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (200 == code) {
				Log.i("upload Succeed", String.valueOf(code));
			}
		} catch (Exception e) {
			// Log.e throws on a null message, so only non-null messages are logged.
			if (e.getMessage() != null) {
				Log.e("ImageFilterEngine", e.getMessage());
			}
		} finally {
			// Shuts down the client's connection manager on every path to release its connections.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Sends the same kind of request as reportDownloadOver, carrying aft_id, num as add_hot, the
	 * device id and a fixed h_sys of "0". getDeviceId needs the phone-state permission; a
	 * SecurityException falls into the catch like any other failure.
	 */
	public void reportHot(int filterId, int num) {
		HttpClient httpClient = null;
		try {
			String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			String url = new StringBuilder("http://api.camera.example/Server/").append("AddHot").toString();
			HttpPost isDownloadPostRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("aft_id", String.valueOf(filterId)));
			params.add(new BasicNameValuePair("add_hot", String.valueOf(num)));
			params.add(new BasicNameValuePair("h_imei", deviceId));
			params.add(new BasicNameValuePair("h_sys", "0"));
			isDownloadPostRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			httpClient = new DefaultHttpClient(httpParams);
			HttpResponse httpResponse = httpClient.execute(isDownloadPostRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (200 == code) {
				Log.i("code", String.valueOf(code));
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("ImageFilterEngine", e.getMessage());
			}
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Returns NetworkInfo.isConnected for the Wi-Fi network. It returns false when the service or
	 * the Wi-Fi info is null.
	 */
	public boolean isWifiConnected(Context context) {
		ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager != null) {
			NetworkInfo networkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				return networkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * While a download runs, Back shows a confirmation dialog whose two listeners decide what
	 * follows; otherwise Back behaves normally.
	 */
	@Override
	public void onBackPressed() {
		if (downloading) {
			View customDialogView = LayoutInflater.from(this).inflate(R.layout.layout_customdialog_detail, null);
			AlertDialog itemOkAlert = new AlertDialog.Builder(this, R.style.AlertDialog).create();
			itemOkAlert.setView(customDialogView, 0, 0, 0, 0);
			itemOkAlert.show();

			TextView msgText = (TextView) customDialogView.findViewById(R.id.customMessageDetail);
			TextView customQuit = (TextView) customDialogView.findViewById(R.id.customquitDetail);
			TextView customOk = (TextView) customDialogView.findViewById(R.id.customokDetail);
			ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", msgText);
			ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", customOk);
			ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", customQuit);
			customQuit.setOnClickListener(new FilterDownloadDialogDismissListener(this, itemOkAlert));
			customOk.setOnClickListener(new FilterDownloadDialogFinishListener(this, itemOkAlert));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filterdetail);

		try {
			// Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled;
			// the channel comes from that manifest meta-data. A missing package is only logged.
			DATracker.enableTracker(this, "YOUR_DATRACKER_APP_KEY", "3.1.0", getPackageManager().getApplicationInfo(getPackageName(), 128).metaData.getString("UMENG_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			if (e.getMessage() != null) {
				Log.e("ImageFilterEngine", e.getMessage());
			}
		}

		// Both option sets differ only in the placeholder shown while loading, for an empty URI
		// and on failure. Both cache in memory and on disk and honour EXIF orientation.
		filterImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.filterspic_nullstate).showImageForEmptyUri(R.drawable.filterspic_nullstate)
				.showImageOnFail(R.drawable.filterspic_nullstate).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		defaultImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo_null_state).showImageForEmptyUri(R.drawable.photo_null_state)
				.showImageOnFail(R.drawable.photo_null_state).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		// The application's shared filter manager, later passed to DownloadManager.
		filterEngine = ((LOFTERCamApplication) getApplication()).getFilterManager();

		// 获取SharedPreferences实例
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs != null) {
			prefsEditor = prefs.edit();
		}

		Intent intent = getIntent();
		filterId = intent.getIntExtra("aft_id", 0);

		// For id 7 the keys are "7_download" and "7_like"; both flags default to false.
		downloadKey = new StringBuilder().append(filterId).append("_download");
		downloaded = prefs.getBoolean(downloadKey.toString(), false);

		likeKey = new StringBuilder().append(filterId).append("_like");
		liked = prefs.getBoolean(likeKey.toString(), false);

		initViews();

		// Without a network, only a toast is shown; repository stays null and no loader starts.
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			repository = new FilterResource();
			new FilterTeamDetailLoader(this).execute(filterId);
		}
		// The page-view event name has the pack id appended, so each pack is counted separately.
		DATracker.getInstance().trackEvent("滤镜详情页浏览次数" + filterId);
	}

	@Override
	protected void onPause() {
		// Stores both flags under the same keys used in onCreate. commit writes them synchronously
		// before the pause completes. The editor is null only if no preferences were obtained.
		if (prefsEditor != null) {
			prefsEditor.putBoolean(downloadKey.toString(), downloaded);
			prefsEditor.putBoolean(likeKey.toString(), liked);
			prefsEditor.commit();
		}
		EventIds.onPause(this);
		// The tracker is closed on every pause and resumed in onResume.
		DATracker.getInstance().close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		DATracker.getInstance().resume();
		EventIds.onResume(this);
		super.onResume();
	}
}
