/*
 * Application subclass holding process-wide state: the filter database handle, one shared
 * GPUImageView, the filter version the server reports, update-prompt fields and a cache of
 * media-store image lists. onCreate installs the crash handler, starts a background thread and a
 * startup task, configures the image loader, and then runs one-time filter seeding and migration
 * guarded by flags in the default SharedPreferences. Push registration happens only in the main
 * process. fetchFilterTeamMaxVersion and fetchRemoteConfig are blocking POSTs with 5-second
 * timeouts; the first leaves raw text in serverResponse, which applyServerVersion can turn into
 * filterVersion. The image lists are filled lazily on the first getter call and refilled by
 * GetImages, which then messages the registered handlers.
 */
package com.netease.loftercam.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.netease.loftercam.filter.FilterDao;
import com.netease.loftercam.gpuimage.GPUImageView;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.utils.PhotoDirectoryLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LOFTERCamApplication extends Application {
	/**
	 * Name of the private preferences file holding VERSION_OF_FILTER_STORE; MainActivity reads the
	 * same file to decide whether to show the store badge.
	 */
	public static final String PREFS_NAME = "com.netease.loftercam.activity";

	private FilterDao filterManager;

	/**
	 * Kept only in memory, so the update prompt is shown at most once per process and can show
	 * again after a restart.
	 */
	private boolean tipShown = false;

	/**
	 * Stays 0 until applyServerVersion parses a server reply; MainActivity treats 0 as unknown and
	 * hides the badge.
	 */
	private int filterVersion;

	/**
	 * hasUpdate needs both this flag and a non-null updateTitle.
	 */
	boolean updateAvailable = false;
	
	/**
	 * Body of the last 200 reply from fetchFilterTeamMaxVersion, with its lines joined without
	 * separators; unchanged when a request fails.
	 */
	String serverResponse;

	String updateTitle = null;

	String updateMessage = null;

	private GPUImageView gpuImageView;
	/**
	 * The two full lists are index-aligned, one entry per image, and so are the two archive lists.
	 * All four are final and cleared in place, so references handed out by the getters see later
	 * rescans.
	 */
	private final ArrayList<String> imagePathList = new ArrayList<String>();
	private final ArrayList<String> imagePathListForFileInfo = new ArrayList<String>();
	private Handler selectHandler;
	private final ArrayList<String> archiveUriList = new ArrayList<String>();
	private final ArrayList<String> archiveFileList = new ArrayList<String>();
	private Handler archiveHandler;
	/**
	 * Set at the start of GetImages so the getters trigger an automatic scan only once; any later
	 * refresh needs an explicit GetImages call.
	 */
	private boolean imagesScanned;
	private int currentImageIdx;

	/**
	 * Configures the global ImageLoader singleton, which must happen before it is used. Each image
	 * keeps only one cached size in memory, and loading runs below normal thread priority. The
	 * disk cache uses MD5 file names, is capped at 50 MB (52,428,800 bytes) and stores copies of
	 * at most 320x320. LIFO order means the most recently requested image loads first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.denyCacheImageMultipleSizesInMemory()
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.diskCacheExtraOptions(320, 320, null).build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(getApplicationContext());
		startBackgroundWork();
		new StartupInitTask(this).execute();
		// Built with the application context so it is not tied to any activity; resetGpuImageView
		// swaps in a fresh one.
		gpuImageView = new GPUImageView(getApplicationContext());
		filterManager = FilterDao.getInstance(this);
		initImageLoader(getApplicationContext());
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		// An absent key reads as true, so a fresh install seeds the default filters once; commit
		// writes the flag synchronously before startup continues.
		if (settings.getBoolean("loft_first_run", true)) {
			installDefaultFilters();
			editor.putBoolean("loft_first_run", false);
			editor.commit();
		}
		// This flag also defaults to true, so a fresh install runs both blocks: migrateFilters310
		// rewrites fi_algorithm with the same LUT paths that installDefaultFilters just inserted.
		// The shared editor then persists this flag asynchronously through apply.
		if (settings.getBoolean("is_version_code_310", true)) {
			migrateFilters310();
			editor.putBoolean("is_version_code_310", false);
			editor.apply();
		}
		// Application.onCreate runs once in every process of the app, so registration is limited
		// to the main one; the logger below is still set in every process.
		if (isMainProcess()) {
			// register miui push
			MiPushClient.registerPush(this, appId, appKey);
		}
		// initialize the logger for mi push
		Logger.setLogger(this, new EmptyLogger(this));
	}

	/**
	 * Resets the algorithm column of every default filter to its built-in value.
	 */
	private void migrateFilters310() {
		// The loop length comes from filterColors while it indexes filterNames and filterLutPaths,
		// so the arrays are used as position-aligned.
		int size = FilterConstants.filterColors.length;
		for (int i = 0; i < size; i++) {
			filterManager.updateColumnByName(FilterConstants.filterNames[i],
					"fi_algorithm", FilterConstants.filterLutPaths[i], -1);
		}
	}

	public static final String appId = "YOUR_MIPUSH_APP_ID";

	public static final String appKey = "YOUR_MIPUSH_APP_KEY";

	private void installDefaultFilters() {
		String[] names = FilterConstants.filterColors;
		int len = names.length;
		// Ids run from -(len-1) up to 0; with 5 defaults they are -4, -3, -2, -1 and 0. The
		// position i is passed separately.
		for (int i = 0; i < len; i++) {
			// default filters get non-positive ids
			filterManager.insertFilter(i - len + 1, FilterConstants.filterNames[i], FilterConstants.filterColors[i], FilterConstants.filterThumbPaths[i], 1,
					i, FilterConstants.filterFlags[i], FilterConstants.filterOrder[i], 0,FilterConstants.filterLutPaths[i]);
		}
	}

	/**
	 * Matches on both pid and process name, so a process of this app running under a name such as
	 * "package:suffix" gets false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Blocking network call, so it has to run off the main thread. Failures are only printed and
	 * leave serverResponse as it was; the finally block shuts the connection manager down on every
	 * path.
	 */
	final void fetchFilterTeamMaxVersion() {
		DefaultHttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost("http://api.photoapp.example/Server/getFilterTeamMaxVersion");
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds
			// which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == httpStatusCode) {
				// Reads the body line by line and drops the line breaks, which is harmless for a
				// JSON payload.
				StringBuilder sb = new StringBuilder();
				BufferedReader r = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent()));

					String line = r.readLine();
					while(line != null){
						sb.append(line);
						line = r.readLine();
					}
				serverResponse = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	private void startBackgroundWork() {
		Runnable backgroundWorkRunnable = new BackgroundWorkRunnable(this);
		new Thread(backgroundWorkRunnable).start();
	}

	/**
	 * Returns "" if the package manager cannot find this app's own package.
	 */
	final String getVersionName() {
		String version;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "";
		}
		return version;
	}

	/**
	 * Returns the parsed JSON only when both the HTTP status and the body's "code" equal 200, and
	 * null otherwise. Any exception, such as an IO or JSON error, reaches the caller with its
	 * original type even though none is declared.
	 */
	final JSONObject fetchRemoteConfig() {
		DefaultHttpClient httpClient = null;
		try {
			JSONObject jsonObject = null;
			HttpPost httpPost = new HttpPost(getResources().getString(
					R.string.server_config_api));
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds
			// which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == httpStatusCode) {
				HttpEntity entity = httpResponse.getEntity();
				String resp = EntityUtils.toString(entity);
				if (resp != null) {
					JSONObject result = new JSONObject(resp);
					if (HttpStatus.SC_OK == result.getInt("code")) {
						jsonObject = result;
					}
				}
			}
			return jsonObject;
		} catch (Throwable e) {
			// rethrow unchanged, checked exceptions included
			throw LOFTERCamApplication.<RuntimeException>sneakyThrow(e);
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * The cast to T is erased, so nothing is checked at run time. Because the call site infers T
	 * as RuntimeException, the compiler asks for no throws clause. The method never returns; the
	 * return type only lets callers write "throw" so their own control flow compiles.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}

	public int getFilterVersion() {
		return filterVersion;
	}

	public void setFilterVersion(int filterVersion) {
		this.filterVersion = filterVersion;
	}

	/**
	 * Reads maxversion from the server response and keeps it as the filter version.
	 * 
	 */
	public void applyServerVersion(String resp) {
		// Expects a body like {"code":200,"result":{"maxversion":"7"}}, where "7" becomes
		// filterVersion 7. A missing key or a non-numeric value is printed and skipped. When the
		// store key is still absent, it is seeded with 2, the same default MainActivity reads, so
		// a server version of 7 shows the badge.
		try {
			if (resp != null) {
				JSONObject result = new JSONObject(resp);
				if (HttpStatus.SC_OK == result.getInt("code")) {
					JSONObject dataObj = result.getJSONObject("result");
					setFilterVersion(Integer.parseInt(dataObj
							.getString("maxversion")));
					SharedPreferences storeVersionPrefs = getSharedPreferences(
							PREFS_NAME, 0);
					if (!storeVersionPrefs.contains("VERSION_OF_FILTER_STORE")) {
						SharedPreferences.Editor storeVersionPrefsEditor = storeVersionPrefs
								.edit();
						storeVersionPrefsEditor
								.putInt("VERSION_OF_FILTER_STORE", 2);
						storeVersionPrefsEditor.commit();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTipShown(boolean tipShown) {
		this.tipShown = tipShown;
	}

	public FilterDao getFilterManager() {
		return filterManager;
	}

	public boolean isTipShown() {
		return tipShown;
	}

	public String getUpdateTitle() {
		return updateTitle;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public GPUImageView getGpuImageView() {
		return gpuImageView;
	}

	/**
	 * Replaces the view only when one already exists, creating it with the application as its
	 * context.
	 */
	public void resetGpuImageView() {
		if (gpuImageView != null) {
			gpuImageView = new GPUImageView(this);
		}
	}

	/**
	 * Scans the media store's images, newest first, into the lists (the app's own pictures, in
	 * LOFTCam, are the archive too), then tells the pages that show them.
	 */
	public void GetImages() {
		// Setting the flag before scanning stops getter calls made during the scan from starting
		// another one.
		imagesScanned = true;
		imagePathList.clear();
		imagePathListForFileInfo.clear();
		archiveUriList.clear();
		archiveFileList.clear();
		// loadInBackground is called directly, so the query runs on whichever thread calls
		// GetImages.
		Cursor cursor = new PhotoDirectoryLoader(this).loadInBackground();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The _ID column gives the content URI, and the DATA column gives the file path
				// for the parallel list.
				String uri = ImageUtils.getImageContentUri(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
				File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				imagePathList.add(uri);
				imagePathListForFileInfo.add(file.getPath());
				// An image counts as archived only when its parent directory is named exactly
				// "LOFTCam". replace strips every ".jpg" in the name, so "IMG_1.jpg" becomes
				// "IMG_1".
				if ("LOFTCam".equals(file.getParentFile().getName())) {
					archiveUriList.add(uri);
					archiveFileList.add(file.getName().replace(".jpg", ""));
				}
			}
			cursor.close();
		}
		// Handlers are told only after all four lists are complete: message 0 goes to the select
		// page and 1 to the archive page.
		if (selectHandler != null) {
			selectHandler.sendEmptyMessage(0);
		}
		if (archiveHandler != null) {
			archiveHandler.sendEmptyMessage(1);
		}
	}

	/** The images' content URIs, as the last scan found them. */
	public ArrayList<String> GetImagePathList() {
		if (!imagesScanned) {
			GetImages();
		}
		return imagePathList;
	}

	/** The images' file paths, as the last scan found them. */
	public ArrayList<String> GetImagePathListForFileInfo() {
		if (!imagesScanned) {
			GetImages();
		}
		return imagePathListForFileInfo;
	}

	/** The app's own pictures' content URIs, as the last scan found them. */
	public ArrayList<String> GetArchiveUriList() {
		if (!imagesScanned) {
			GetImages();
		}
		return archiveUriList;
	}

	/** The app's own pictures' names without ".jpg", which also name their ".edit" archives. */
	public ArrayList<String> GetArchiveFileList() {
		if (!imagesScanned) {
			GetImages();
		}
		return archiveFileList;
	}

	public void setArchiveHandler(Handler handler) {
		archiveHandler = handler;
	}

	public void SetCurrentImageIdx(int idx) {
		currentImageIdx = idx;
	}

	/** No placeholder cells lead the archive grid. */
	public int getFakeArchive() {
		return 0;
	}

	public void setSelectHandler(Handler handler) {
		selectHandler = handler;
	}

	/**
	 * Both conditions are needed, so a raised flag without a title shows no prompt.
	 */
	public boolean hasUpdate() {
		return updateAvailable && updateTitle != null;
	}
}
