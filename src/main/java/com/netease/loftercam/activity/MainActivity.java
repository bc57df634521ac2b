/*
 * Main screen hosting three pages (photo picker, archive, filter store) in a ViewPager, with a
 * matching tab bar and a sliding indicator image. onCreate calls initViews, setupPages and
 * bindListeners in that order, because each step uses the views or lists set by the one before. It
 * then starts the directory scan and may show the update dialog. The store badge appears when the
 * application's server filter version differs from the last version the user saw, and opening the
 * store tab records it. Tab clicks and page changes go through separate listener classes that use
 * the package-visible fields and selectTab.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.loftercam.adapter.FragmentAdapter;
import com.netease.loftercam.fragment.ArchivePickerFragment;
import com.netease.loftercam.fragment.FiltersStoreFragment;
import com.netease.loftercam.fragment.PhotoPickerFragment;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.utils.NetworkUtils;
import com.netease.loftercam.utils.PhotoDirectoryLoaderHelper;
import com.netease.loftercam.utils.TrackerHelper;
import com.netease.loftercam.utils.UpdateLauncher;
import com.netease.mobidroid.DATracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry activity for LOFTERCam.
 */
public class MainActivity extends FragmentActivity {

	/** View pager for pages. */
	ViewPager viewPager;

	ImageView indicatorImage;

	private ImageView storeBadge;

	private LinearLayout photoTab;

	private LinearLayout archiveTab;

	private LinearLayout storeTab;

	private ImageView cameraTabIcon;

	private List<LinearLayout> tabs;

	FilterParamsCallback resultListener;

	FilterListCallback pickerListener;

	/** Current page id. */
	int currentPage;

	private SharedPreferences prefs;

	private int storeVersion;

	LOFTERCamApplication app;

	/**
	 * Indicator size and start offset in pixels, set by setupIndicator.
	 */
	int indicatorWidth;

	float indicatorOffset;

	private View.OnClickListener tabClickListener = new MainTabClickListener(this);

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		photoTab = (LinearLayout) findViewById(R.id.tab_photo);
		archiveTab = (LinearLayout) findViewById(R.id.tab_archive);
		storeTab = (LinearLayout) findViewById(R.id.tab_store);
		cameraTabIcon = (ImageView) findViewById(R.id.cameralogo);
		indicatorImage = (ImageView) findViewById(R.id.indicatorimage);
		storeBadge = (ImageView) findViewById(R.id.imagebadge);
	}

	/**
	 * Indices follow the page order: 0 photo, 1 archive, 2 store. Saving storeVersion when the
	 * store opens makes a later setupPages comparison equal, so the badge stays hidden.
	 */
	void selectTab(int whichTab) {
		tabs.get(currentPage).setSelected(false);
		tabs.get(whichTab).setSelected(true);
		currentPage = whichTab;
		if (whichTab == 2 && storeBadge.getVisibility() == View.VISIBLE) {
			storeBadge.setVisibility(View.INVISIBLE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("VERSION_OF_FILTER_STORE", storeVersion);
			editor.apply();
		}
	}

	/** Init pages and associate tabs. */
	private void setupPages() {
		PhotoPickerFragment camera = PhotoPickerFragment.newInstance();
		ArchivePickerFragment archive = ArchivePickerFragment.newInstance();
		FiltersStoreFragment store = FiltersStoreFragment.newInstance();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(camera);
		fragments.add(archive);
		fragments.add(store);
		// A limit of 3 keeps all three pages alive, so they are not recreated when the user swipes
		// away.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				fragments));
		viewPager.setCurrentItem(0);

		tabs = new ArrayList<LinearLayout>();
		tabs.add(photoTab);
		tabs.add(archiveTab);
		tabs.add(storeTab);

		setupIndicator();

		prefs = getSharedPreferences(LOFTERCamApplication.PREFS_NAME, 0);
		// With a server version of 5 and the default stored 2, the badge shows. A version of 0
		// means no reply has been parsed yet, so the badge stays hidden.
		storeVersion = app.getFilterVersion();
		int localStoreVersion = prefs.getInt("VERSION_OF_FILTER_STORE", 2);
		if (storeVersion == localStoreVersion || storeVersion == 0) {
			storeBadge.setVisibility(View.INVISIBLE);
		} else {
			storeBadge.setVisibility(View.VISIBLE);
		}
	}

	/** Bind listeners to views. */
	private void bindListeners() {
		cameraTabIcon.setOnClickListener(tabClickListener);
		photoTab.setOnClickListener(tabClickListener);
		archiveTab.setOnClickListener(tabClickListener);
		storeTab.setOnClickListener(tabClickListener);
		viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
	}

	private void setupIndicator() {
		// 47.25dp wide with a 7.875dp start offset; translating the matrix by the offset places
		// the indicator under the first tab.
		indicatorWidth = ImageUtils.dpToPx(this, 47.25f);
		indicatorOffset = ImageUtils.dpToPx(this, 7.875f);

		Matrix matrix = new Matrix();
		matrix.postTranslate(indicatorOffset, 0);
		indicatorImage.setImageMatrix(matrix);
	}

	/** Verify whether to remind user to upgrade this app. */
	private void checkUpdatePrompt() {
		// The shown-flag lives on the application, so recreating this activity does not prompt
		// again in the same process.
		if (app.hasUpdate() && !app.isTipShown()) {
			app.setTipShown(true);
			showUpdateDialog();
		}
	}

	/** Prompt user to upgrade this app. */
	private void showUpdateDialog() {
		View updateTipLayout = LayoutInflater.from(this).inflate(
				R.layout.dialog_tip, null);
		AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.MyTransparentDialog).create();
		// Zero spacing lets the custom layout fill the transparent dialog.
		dialog.setView(updateTipLayout, 0, 0, 0, 0);

		TextView msgTv = (TextView) updateTipLayout.findViewById(R.id.msgtv);
		TextView btnOk = (TextView) updateTipLayout.findViewById(R.id.button_ok);
		TextView btnCancel = (TextView) updateTipLayout.findViewById(R.id.button_cancel);
		msgTv.setText(app.getUpdateMessage());
		btnOk.setText(R.string.share_to_weixin);
		btnCancel.setText(R.string.cancel);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", msgTv);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", btnOk);
		ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", btnCancel);

		dialog.show();

		btnCancel.setOnClickListener(new DismissDialogListener(this, dialog));
		btnOk.setOnClickListener(new ShareDialogClickListener(this, dialog));
	}

	private void checkDownloadRequest() {
		boolean downloadRequested = getIntent().getBooleanExtra(
				"lofter_download_need", false);
		// The request in the intent extra is acted on only over Wi-Fi; otherwise it is ignored.
		if (downloadRequested && NetworkUtils.isWifiAvailable(this)) {
			UpdateLauncher.startUpdate(this, "lofter",
					"https://cdn.photoapp.example/companion.apk");
		}
	}

	private void startDirectoryScan() {
		PhotoDirectoryLoaderHelper.start(this, new MainDataListener(this));
	}

	public void setPickerListener(FilterListCallback listener) {
		pickerListener = listener;
	}

	public void setResultListener(FilterParamsCallback listener) {
		resultListener = listener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity returning result code 1 brings the photo page back, whatever the
		// request code.
		if (1 == resultCode) {
			viewPager.setCurrentItem(0, true);
			selectTab(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes every activity tracked in ActivityStack, not just this one.
		ActivityStack.getInstance().finishAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		app = (LOFTERCamApplication) getApplication();
		initViews();
		setupPages();
		bindListeners();
		startDirectoryScan();
		checkUpdatePrompt();
		// Registration here means finishAll includes this activity; onDestroy removes it again.
		ActivityStack.getInstance().addActivity(this);
		TrackerHelper.enableTracking(this, true);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tracking is closed on pause and resumed in onResume, so these two calls stay paired.
		DATracker.getInstance().close();
		EventIds.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DATracker.getInstance().resume();
		EventIds.onResume(this);
	}
}
