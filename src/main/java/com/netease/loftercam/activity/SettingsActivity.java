/*
 * Settings screen: it shows the app version, a shutter-sound checkbox backed by the default
 * SharedPreferences, and rows that open the save-quality and feedback screens or start an update
 * check. onCreate enables DATracker, then initViews styles the labels and creates the preference
 * editor that both back paths later apply, and initListeners wires the clicks. An update check
 * shows a progress dialog and starts UpdateCheckTask on a new thread; fetchUpdateInfo does the
 * blocking HTTP request, while showUpdateDialog and startUpdateService read the versionName and
 * url fields. mHandler and the package-private fields are reachable by the helper classes that are
 * given this activity.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.utils.NetworkUtils;
import com.netease.loftercam.utils.UpdateService;
import com.netease.loftercam.view.NoTouchProgressDialog;
import com.netease.mobidroid.DATracker;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;
    private TextView versionText;
    private TextView footerText;
    private RelativeLayout saveQualityButton;
    private RelativeLayout feedbackButton;
    private RelativeLayout checkUpdateButton;
    private SharedPreferences prefs;
    /**
     * Created once in initViews; staged edits are written only where a back path calls apply().
     */
    Editor editor;
    private CheckBox shotSoundCheck;

    /**
     * Held in a field rather than a local so it stays reachable after onClick returns.
     */
    NoTouchProgressDialog progressDialog;
    boolean checking = false;
    /**
     * Download address sent to UpdateService by startUpdateService; null until assigned.
     */
    String url = null;
    /**
     * Shown as the update dialog's title; setText(null) would leave the title empty.
     */
    String versionName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        backButton = (ImageView) findViewById(R.id.settings_back_btn);
        saveQualityButton = (RelativeLayout) findViewById(R.id.settings_saving_image_ly);
        feedbackButton = (RelativeLayout) findViewById(R.id.settings_feedback_ly);
        checkUpdateButton = (RelativeLayout) findViewById(R.id.settings_check_update_ly);
        versionText = (TextView) findViewById(R.id.version_text_view);
        footerText = (TextView) findViewById(R.id.settings_footer_text);
        shotSoundCheck = (CheckBox)findViewById(R.id.settings_shot_sound_checkbox);

        try {
            // The tracker gets the app version and the channel from the manifest meta-data key
            // UMENG_CHANNEL; a failed package lookup is only logged and the screen still builds.
            DATracker.enableTracker(this, "YOUR_DATRACKER_APP_KEY",
                    BuildConfig.VERSION_NAME,
                    getPackageManager()
                            .getApplicationInfo(getPackageName(),
                                    PackageManager.GET_META_DATA).metaData
                            .getString("UMENG_CHANNEL"));
        } catch (NameNotFoundException e) {
            // Guarded because getMessage can be null and Log.e rejects a null message.
            if (e.getMessage() != null)
                Log.e("ImageFilterEngine", e.getMessage());
        }
        initViews();
        initListeners();
    }

    private void initViews() {
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", versionText);
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.textView1));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.saving_quality_text));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.TextView03));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.TextView02));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.feedback_text));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.settings_about));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.textView2));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf",
                (TextView) findViewById(R.id.textView3));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", footerText);

        // getVersionName returns null when the package lookup fails, and the label then keeps its
        // layout text.
        String version = getVersionName();
        if (version != null) {
            versionText.setText("版本: " + version);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // An absent key counts as sound off.
        shotSoundCheck.setChecked(prefs.getBoolean("camera_sound", false));

    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        saveQualityButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        checkUpdateButton.setOnClickListener(this);
        // The checkbox gets its own listener object holding this activity; the other views route
        // to onClick.
        shotSoundCheck.setOnCheckedChangeListener(new SoundCheckedChangeListener(this));
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity against the fields found in onCreate.
        if (view == backButton) {
            // apply() writes the staged edits in the background, so closing right after does not
            // wait on disk.
            editor.apply();
            finish();
        } else if (view == saveQualityButton) {
            Intent mIntent = new Intent(getApplicationContext(),
                    SaveQualityActivity.class);
            startActivity(mIntent);
        } else if (view == feedbackButton) {
            startActivity(new Intent(getApplicationContext(),
                    FeedbackActivity.class));
        } else if (view == checkUpdateButton) {
            // The event is counted in both DATracker and EventIds before the network check, so a
            // press is recorded even when offline.
            DATracker.getInstance().trackEvent("检测更新");
            EventIds.logEvent(this, EventIds.CODE_5004);
            if (NetworkUtils.isNetworkConnected(this)) {
                progressDialog = new NoTouchProgressDialog(this, R.style.BlankAlertDialog);
                progressDialog.setMessage("检查更新中...");
                // Back can dismiss this dialog, but the check thread keeps running.
                progressDialog.setCancelable(true);
                progressDialog.show();
                checkUpdate();
            } else {
                Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created by a field initializer, so it exists before onCreate runs; SettingsHandler is given
     * this activity.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new SettingsHandler(this);

    final void showUpdateDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_update,
                null);
        AlertDialog alertDialog = new AlertDialog.Builder(this,
                R.style.BlankAlertDialog).create();
        // Zero spacing lets the custom layout fill the dialog without the default insets.
        alertDialog.setView(layout, 0, 0, 0, 0);
        TextView versionText = (TextView) layout.findViewById(R.id.dialog_title);
        TextView cancelButton = (TextView) layout.findViewById(R.id.dialog_cancel);
        TextView startButton = (TextView) layout.findViewById(R.id.dialog_confirm);
        versionText.setText(versionName);
        cancelButton.setText(R.string.cancel);
        startButton.setText(R.string.update_right_now);

        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", versionText);
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", cancelButton);
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", startButton);

        alertDialog.show();
        // Listeners are set after show(), and each is given the dialog. The button labelled with
        // update_right_now gets UpdateDialogCancelListener, and the one labelled cancel gets
        // UpdateDialogConfirmListener; what happens follows those classes, not the labels.
        startButton.setOnClickListener(new UpdateDialogCancelListener(this, alertDialog));
        cancelButton.setOnClickListener(new UpdateDialogConfirmListener(this, alertDialog));
    }

    final void startUpdateService() {
        Intent updateIntent = new Intent(SettingsActivity.this,
                UpdateService.class);
        updateIntent.putExtra("Key_App_Name", "LOFTCam");
        // url must hold the download address before this call, or the extra is null.
        updateIntent.putExtra("Key_Down_Url", url);
        startService(updateIntent);

    }

    private void checkUpdate() {
        // Each call starts a fresh thread, so repeated presses start separate checks.
        new Thread(new UpdateCheckTask(this)).start();
    }

    // Returns the update info, or null unless both the HTTP status and the "code" field are 200.
    final JSONObject fetchUpdateInfo() throws IOException, JSONException {
        // Declared outside the try so that finally can shut it down; it stays null if construction
        // fails.
        DefaultHttpClient client = null;
        try {
            JSONObject jsonObject = null;
            // A POST with no body, sent to the address in the check_update string resource.
            HttpPost httpPost = new HttpPost(
                    getResources().getString(R.string.check_update));
            BasicHttpParams params = new BasicHttpParams();
            // Both the connect wait and each read wait are capped at 5000 ms.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            client = new DefaultHttpClient(params);
            HttpResponse httpResponse = client.execute(httpPost);
            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                String strResponse = EntityUtils.toString(httpResponse
                        .getEntity());
                if (null != strResponse) {
                    JSONObject responseObject = new JSONObject(strResponse);
                    // getInt throws JSONException when code is absent or not numeric; an HTTP 200
                    // whose body has code 500 yields null.
                    if (200 == responseObject.getInt("code")) {
                        jsonObject = responseObject;
                    }
                }
            }
            return jsonObject;
        } catch (Throwable e) {
            // The original throwable (IOException, JSONException or a runtime error) leaves
            // unchanged, and the finally block still runs.
            throw sneakyThrow(e);
        } finally {
            if (client != null) {
                // Shutting down the connection manager releases the connection whether the call
                // returned or threw.
                client.getConnectionManager().shutdown();
            }
        }
    }

    public String getVersionName() {
        String version = null;
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            version = pi.versionName;

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key commits the staged edits before closing, the same as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            editor.apply();
            finish();
        }
        // Returns true for every key code, so no key event reaches the default Activity handling,
        // not just back.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tracker and EventIds are paused here and resumed in onResume, so their sessions
        // follow the screen's visibility.
        DATracker.getInstance().close();
        EventIds.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DATracker.getInstance().resume();
        EventIds.onResume(this);
    }

    // Rethrows any throwable unchecked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
