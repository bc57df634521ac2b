/*
 * Lets the user pick one of three saved-image sizes, 2048, 1280 or 800, stored as an int under
 * "save_quality" in the private "save_quality" preferences. initViews reads the stored value and
 * shows its check mark. Each row tap swaps the visible check and stages the new value in one
 * shared Editor, which is committed only by the confirm button or the back key. The confirm path
 * also derives an analytics label from whichever check is visible.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.R;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.mobidroid.DATracker;

/**
 * 保存画质设置界面
 */
public class SaveQualityActivity extends Activity implements View.OnClickListener {

    private RelativeLayout highQualityLayout;
    private RelativeLayout mediumQualityLayout;
    private RelativeLayout lowQualityLayout;
    private ImageView highQualityCheck;
    private ImageView mediumQualityCheck;
    private ImageView lowQualityCheck;
    private ImageView confirmButton;
    /**
     * Created in initViews and shared by onClick and onKeyDown, so staged values build up until a
     * single commit.
     */
    private SharedPreferences.Editor editor;

    /**
     * Default label, kept when neither the medium nor the low check is visible.
     */
    private String qualityLabel = "2048px";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectquality);

        confirmButton = (ImageView) findViewById(R.id.confirm_button);
        highQualityLayout = (RelativeLayout) findViewById(R.id.high_quality_layout);
        mediumQualityLayout = (RelativeLayout) findViewById(R.id.medium_quality_layout);
        lowQualityLayout = (RelativeLayout) findViewById(R.id.low_quality_layout);
        highQualityCheck = (ImageView) findViewById(R.id.high_quality_check);
        mediumQualityCheck = (ImageView) findViewById(R.id.medium_quality_check);
        lowQualityCheck = (ImageView) findViewById(R.id.low_quality_check);
        try {
            // Starts DATracker with the app version and the UMENG_CHANNEL meta-data value; if the
            // package info is not found, the message is only logged.
            DATracker
                    .enableTracker(
                            this,
                            "YOUR_DATRACKER_APP_KEY",
                            BuildConfig.VERSION_NAME,
                            getPackageManager().getApplicationInfo(getPackageName(),
                                    PackageManager.GET_META_DATA).metaData
                                    .getString("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            if (e.getMessage() != null) {
                Log.e("ImageFilterEngine", e.getMessage());
            }
        }
        initViews();
        setListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DATracker.getInstance().close();
        EventIds.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DATracker.getInstance().resume();
        EventIds.onResume(this);
    }

    /**
     * 给控件设置监听事件
     */
    private void setListeners() {

        confirmButton.setOnClickListener(this);
        highQualityLayout.setOnClickListener(this);
        mediumQualityLayout.setOnClickListener(this);
        lowQualityLayout.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) findViewById(R.id.high_quality_label));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) findViewById(R.id.medium_quality_label));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) findViewById(R.id.low_quality_label));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) findViewById(R.id.quality_title));
        SharedPreferences sharedPreferences = getSharedPreferences("save_quality", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // An absent value reads as 2048; a stored value other than the three sizes shows no check
        // mark.
        int quality = sharedPreferences.getInt("save_quality", 2048);
        switch (quality) {
            case 2048:
                highQualityCheck.setVisibility(View.VISIBLE);
                break;
            case 1280:
                mediumQualityCheck.setVisibility(View.VISIBLE);
                break;
            case 800:
                lowQualityCheck.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 隐藏 对号标志
     */
    private void hideAllChecks() {

        highQualityCheck.setVisibility(View.GONE);
        mediumQualityCheck.setVisibility(View.GONE);
        lowQualityCheck.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Rows are matched by view identity; each one stages its size, but nothing is saved until
        // commit.
        if (v == highQualityLayout) {
            hideAllChecks();
            highQualityCheck.setVisibility(View.VISIBLE);
            editor.putInt("save_quality", 2048);
        } else if (v == mediumQualityLayout) {
            hideAllChecks();
            mediumQualityCheck.setVisibility(View.VISIBLE);
            editor.putInt("save_quality", 1280);
        } else if (v == lowQualityLayout) {
            hideAllChecks();
            lowQualityCheck.setVisibility(View.VISIBLE);
            editor.putInt("save_quality", 800);
        } else if (v == confirmButton) {
            // The label follows the visible check, so after tapping the 800 row it is "800px";
            // with no check visible it stays "2048px".
            if (mediumQualityCheck.getVisibility() == View.VISIBLE) {
                qualityLabel = "1280px";
            } else if (lowQualityCheck.getVisibility() == View.VISIBLE) {
                qualityLabel = "800px";
            }
            DATracker.getInstance().trackEvent("保存画质为 " + qualityLabel);
            EventIds.trackEventWithParam(this, EventIds.CODE_5002, "保存画质", qualityLabel);
            // commit writes synchronously before the activity finishes.
            editor.commit();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back also commits any staged choice, so it saves like confirm but skips the analytics
        // events; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            editor.commit();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
