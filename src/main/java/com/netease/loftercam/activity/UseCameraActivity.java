/*
 * Runs a full-screen camera screen: a camera is opened when the preview surface is created and
 * released when it is destroyed. Each picture's JPEG bytes go into a new media store entry, which
 * is then handed to an ImageSaver with a crop rect for the chosen aspect layout. The layouts
 * (sizeMode 0 = 4:3, 1 = 16:9, 2 = 1:1) are sized once in layoutPanels. showPanel, switchPanelMode
 * and togglePanel swap between them, while updateButtonIcons, setFlashMode and setGridMode choose
 * normal or alt icons by which panel is visible. Flash, grid, camera index and layout are shared
 * fields, restored from default shared preferences in onCreate and saved in onPause. Camera
 * settings can only be applied after surfaceCreated has opened a camera, so the
 * onCreate-then-surfaceCreated order matters.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.loftercam.R;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.utils.CameraOpener;
import com.netease.loftercam.utils.CameraSetup;
import com.netease.loftercam.utils.ImageSaver;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.utils.SaveCallback;
import com.netease.loftercam.utils.TrackerHelper;
import com.netease.loftercam.view.AssistGridView;
import com.netease.loftercam.view.StartPointSeekBar;
import com.netease.mobidroid.DATracker;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own picture, surface, click and touch callback, so takePicture, the SurfaceHolder
 * and every bound view call back into this one instance.
 */
public class UseCameraActivity extends Activity implements Camera.PictureCallback, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {
    /**
     * Intent extra key under which photoList is sent to the gallery activity.
     */
    public static final String PHOTO_TAKEN_LIST_KEY = "photo_taken_list";
    /**
     * Null before surfaceCreated, after releaseCamera and when opening fails; several methods
     * check it before touching the camera.
     */
    Camera camera;
    CameraSetup cameraSetup;
    Button shutterButton;
    StartPointSeekBar exposureSeekBar;
    Timer zoomTimer;
    TimerTask zoomTimerTask;
    ImageView focusIndicator;
    /**
     * Camera index passed to openCamera; switchCamera cycles it through 0..count-1 and it is saved
     * as loft_camera_mode. Index 0 gets crop rects in onPictureTaken, index 1 gets the flash
     * forced off and a fixed layout.
     */
    int cameraFacing;
    int pictureRotation;
    int screenWidth;
    int screenHeight;
    /**
     * Raw list of photo path strings; onActivityResult replaces it with the gallery's returned
     * list and reads its last element as a String.
     */
    ArrayList photoList;
    private ImageSaver pictureSaver;
    CameraOpener cameraOpener;
    /**
     * Receives the delayed messages 1 and 3 posted by focusAt and openCamera.
     */
    Handler uiHandler;
    /**
     * Exposure compensation range read in openCamera; while both stay 0, setExposure does nothing.
     */
    private int minExposure;
    int maxExposure;
    float pinchStartScale;
    private SurfaceView previewView;
    private SurfaceHolder previewHolder;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ImageView lastPhotoThumb;
    /**
     * Zoom ratios in hundredths (100 means 1x), indexed by zoom step; null when the camera has no
     * zoom, which makes zoomByScale a no-op.
     */
    private List<Integer> zoomRatios;
    /**
     * Zoom step currently applied; setZoom updates it only after setParameters succeeds.
     */
    private int zoomIndex;
    /**
     * Aspect layout: 0 = 4:3, 1 = 16:9, 2 = 1:1, matching the labels onPictureTaken uses; saved as
     * loft_size_mode.
     */
    private int sizeMode;
    /**
     * True while the composition grid is shown; set only by setGridMode.
     */
    private boolean gridEnabled;
    private int maxZoomIndex;
    private ProgressBar shutterProgressBar;
    private LinearLayout panelAlt;
    private LinearLayout panelBottomAlt;
    private LinearLayout panelMain;
    private LinearLayout panelTop;
    private LinearLayout panelTopAlt;
    private SharedPreferences preferences;
    /**
     * 4:3 preview area as fractions of the screen on each axis, used as the crop rect when
     * sizeMode is 0.
     */
    private RectF previewRectRatio;
    private ImageView panelToggleButton;
    /**
     * Vertical pixel centre of the square preview area, used to place the exposure seek bar.
     */
    private int previewCenterY;
    /**
     * Square preview area as screen fractions, the crop rect for sizeMode 2.
     */
    private RectF squareRectRatio;
    private AssistGridView gridLineView4x3;
    private AssistGridView gridLineView16x9;
    private AssistGridView gridLineViewSquare;
    private ImageView flashSwitchButton;
    private Button flashModeButton;
    private Button focusModeButton;
    private Button cameraSwitchButton;
    /**
     * 0 = off, 1 = on, 2 = auto; setFlashMode applies a value to the camera without writing this
     * field.
     */
    private int flashMode;
    /**
     * Holds the grid state rather than a camera focus mode: 1 shows the grid, any other value
     * hides it; saved as loft_focus_mode.
     */
    private int focusMode;
    private SaveCallback pictureSaveCallback;
    private GestureDetector.OnGestureListener gestureListener;
    private OrientationEventListener orientationListener;
    /**
     * Cleared after the first successful open so message 3 is posted only once per activity
     * instance.
     */
    private boolean firstOpen;
    private com.netease.loftercam.view.SeekBarChangeListener exposureChangeListener;
    /**
     * Passed to takePicture only when the camera_sound preference is on.
     */
    private final Camera.ShutterCallback shutterCallback;

    /**
     * Every listener and handler here is built with this activity so it can reach its fields and
     * methods; the numeric fields start at zero and firstOpen starts true.
     */
    public UseCameraActivity() {
        minExposure = 0;
        maxExposure = 0;
        pinchStartScale = 0.0F;
        zoomTimer = null;
        zoomTimerTask = null;
        zoomRatios = null;
        zoomIndex = 0;
        maxZoomIndex = 0;
        gridEnabled = false;
        preferences = null;
        orientationListener = null;
        firstOpen = true;
        exposureChangeListener = new SeekBarChangeListener(this);
        uiHandler = new UiMessageHandler(this);
        pictureSaveCallback = new SaveThumbnailCallback(this);
        gestureListener = new UseCameraGestureListener(this);
        shutterCallback = new ShutterListener(this);
    }

    final void focusAt(float x, float y) {
        // The dimension is cast to int before halving, so an 81 px width gives 40; a touch at x =
        // 300 then lays the indicator out from 260 to 340.
        int focusIndicatorWidth = (int) getResources().getDimension(R.dimen.foucs_indicater_width) / 2;
        int focusIndicatorHeight = (int) getResources().getDimension(R.dimen.foucs_indicator_height) / 2;
        focusIndicator.layout((int) (x - focusIndicatorWidth), (int) (y - focusIndicatorHeight), (int) (x + focusIndicatorWidth), (int) (y + focusIndicatorHeight));
        focusIndicator.setAlpha(1F);
        ImageUtils.getInstance().fadeIn(getApplicationContext(), focusIndicator, 1000);
        if (camera != null) {
            // Any running autofocus is cancelled before the parameters change, so the new areas
            // start a fresh cycle.
            camera.cancelAutoFocus();
            Camera.Parameters parameters = camera.getParameters();
            List focusModes = parameters.getSupportedFocusModes();
            // Without the auto focus mode no areas are set and autoFocus is never called; only
            // message 1 goes to uiHandler after 500 ms.
            if (!focusModes.contains("auto")) {
                uiHandler.sendEmptyMessageDelayed(1, 500L);
            } else {
                parameters.setFocusMode("auto");
                // Both rects come from cameraSetup, which openCamera creates, around the same
                // point with factors 1.0 for focus and 1.5 for metering; either may be null.
                Rect focusArea = cameraSetup.getFocusRect(x, y, 1.0F, camera);
                Rect meteringArea = cameraSetup.getFocusRect(x, y, 1.5F, camera);
                // Areas are set only if the camera supports at least one and the rect exists; 1000
                // is the largest weight Camera.Area accepts.
                if (parameters.getMaxNumFocusAreas() > 0 && focusArea != null) {
                    List focusAreas = new ArrayList();
                    focusAreas.add(new Camera.Area(focusArea, 1000));
                    parameters.setFocusAreas(focusAreas);
                }
                if (parameters.getMaxNumMeteringAreas() > 0 && meteringArea != null) {
                    List meteringAreas = new ArrayList();
                    meteringAreas.add(new Camera.Area(meteringArea, 1000));
                    parameters.setMeteringAreas(meteringAreas);
                }
                // The mode and areas must be committed before autoFocus for the cycle to use them.
                camera.setParameters(parameters);
                try {
                    // A failing autoFocus is only printed; the indicator has already been placed
                    // and faded.
                    camera.autoFocus(new AutoFocusListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The orientation listener is only created here; onResume enables it and onPause disables it,
     * both checking for null.
     */
    private void bindClickListeners() {
        shutterButton.setOnClickListener(this);
        previewView.setOnTouchListener(this);
        flashSwitchButton.setOnClickListener(this);
        flashModeButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        focusModeButton.setOnClickListener(this);
        lastPhotoThumb.setOnClickListener(this);
        panelToggleButton.setOnClickListener(this);
        orientationListener = new DeviceOrientationListener(this, this);
    }

    /**
     * Only 0, 1 and 2 are handled; any other stored size mode leaves the panels and sizeMode as
     * they were.
     */
    private void showPanelForSize(int sizeMode) {
        switch (sizeMode) {
            case 0:
                showPanel(0);
                break;

            case 1:
                showPanel(1);
                break;

            case 2:
                showPanel(2);
                break;
        }
    }

    private void initViews() {
        // Screen size must be known before layoutPanels, and layoutPanels must run before the seek
        // bar is placed because it computes previewCenterY.
        screenHeight = ImageUtils.getInstance().getScreenHeight(this);
        screenWidth = ImageUtils.getInstance().getScreenWidth(this);
        photoList = new ArrayList();
        layoutPanels();
        scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(this, gestureListener);
        exposureSeekBar = (StartPointSeekBar) findViewById(R.id.seekBar_exposure);
        // Example on a 1080 px wide screen: the bar is 864 px wide, its x is 540 and its y is 20
        // px above the square area's centre.
        exposureSeekBar.setDefaultWidth(4 * screenWidth / 5);
        exposureSeekBar.setX(screenWidth / 2);
        exposureSeekBar.setY(previewCenterY - 20);
        exposureSeekBar.setThumbImage("btn_exposure");
        // The bar works in -100..100 whatever the camera's range; setExposure maps compensation
        // steps onto this scale.
        exposureSeekBar.setRange(-100, 100);
        exposureSeekBar.setBackgroundColor(0);
        exposureSeekBar.setAlpha(0.59F);
        exposureSeekBar.invalidate();
        exposureSeekBar.setOnSeekBarChangeListener(exposureChangeListener);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Preferences are restored last, once every panel and grid view has been laid out.
        if (preferences != null) restorePreferences();
    }

    /**
     * Switches to one layout with animations and records it in sizeMode: 0 shows panelMain and
     * panelTop on a transparent container, 1 moves to panelAlt, 2 shows panelBottomAlt and
     * panelTopAlt on white. Grid views change only while the grid is on, leaving exactly the one
     * for the new layout visible.
     */
    private void showPanel(int mode) {
        switch (mode) {
            case 0:
                findViewById(R.id.slidingOutContainer).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                panelTop.setBackgroundColor(getResources().getColor(R.color.cam_bk));
                // The alt panels fade out only when shown, so hidden panels do not replay the
                // fade.
                if (panelBottomAlt.getVisibility() == View.VISIBLE)
                    ImageUtils.getInstance().fadeOut(getApplicationContext(), panelBottomAlt, 200);
                if (panelTopAlt.getVisibility() == View.VISIBLE)
                    ImageUtils.getInstance().fadeOut(getApplicationContext(), panelTopAlt, 200);
                ImageUtils.getInstance().slideViews(panelMain, panelAlt);
                ImageUtils.getInstance().fadeIn(getApplicationContext(), panelTop, 200);
                if (gridEnabled) {
                    gridLineView4x3.setVisibility(View.VISIBLE);
                    gridLineView16x9.setVisibility(View.INVISIBLE);
                    gridLineViewSquare.setVisibility(View.INVISIBLE);
                }
                sizeMode = 0;
                break;

            case 1:
                // What must be hidden depends on the layout being left: from 4:3 panelMain and
                // panelTop go, from 1:1 panelBottomAlt and panelTopAlt go.
                if (panelMain.getVisibility() == View.VISIBLE) {
                    ImageUtils.getInstance().slideViews(null, panelMain);
                    ImageUtils.getInstance().fadeIn(getApplicationContext(), panelAlt, 200);
                    ImageUtils.getInstance().fadeOut(getApplicationContext(), panelTop, 200);
                } else {
                    findViewById(R.id.slidingOutContainer).setBackgroundColor(getResources().getColor(R.color.cam_bk));
                    ImageUtils.getInstance().slideViews(null, panelBottomAlt);
                    ImageUtils.getInstance().fadeIn(getApplicationContext(), panelAlt, 200);
                    ImageUtils.getInstance().fadeOut(getApplicationContext(), panelTopAlt, 200);
                }
                if (gridEnabled) {
                    gridLineView4x3.setVisibility(View.INVISIBLE);
                    gridLineView16x9.setVisibility(View.VISIBLE);
                    gridLineViewSquare.setVisibility(View.INVISIBLE);
                }
                sizeMode = 1;
                break;

            case 2:
                ImageUtils.getInstance().fadeOut(getApplicationContext(), panelAlt, 200);
                ImageUtils.getInstance().slideViews(panelBottomAlt, panelTop);
                ImageUtils.getInstance().fadeIn(getApplicationContext(), panelTopAlt, 200);
                // The square layout uses a white container, unlike the transparent 4:3 and cam_bk
                // 16:9 backgrounds.
                findViewById(R.id.slidingOutContainer).setBackgroundColor(Color.WHITE);
                if (gridEnabled) {
                    gridLineView4x3.setVisibility(View.INVISIBLE);
                    gridLineView16x9.setVisibility(View.INVISIBLE);
                    gridLineViewSquare.setVisibility(View.VISIBLE);
                }
                sizeMode = 2;
                break;
        }
    }

    /**
     * Defaults when nothing is stored: flash off, grid off, camera 0, 16:9 layout. When called
     * from onCreate no camera is open yet, so setFlashMode changes nothing and openCamera applies
     * flashMode later.
     */
    private void restorePreferences() {
        flashMode = preferences.getInt("loft_flash_mode", 0);
        setFlashMode(flashMode);
        focusMode = preferences.getInt("loft_focus_mode", 0);
        // sizeMode is still 0 here on the first call, so an enabled grid first shows the 4:3 grid;
        // showPanelForSize right after resets all three grid views for the restored layout.
        setGridMode(focusMode);
        cameraFacing = preferences.getInt("loft_camera_mode", 0);
        sizeMode = preferences.getInt("loft_size_mode", 1);
        showPanelForSize(sizeMode);
    }


    /**
     * Opens camera cameraID, then sets orientation, reads the exposure range, attaches the
     * preview, reads zoom data and sets up panels before starting the preview. If opening fails,
     * or any step throws, a dialog is shown whose dismissal is handled by the listener set on it.
     */
    private void openCamera(int cameraID) {
        cameraOpener = new CameraOpener();
        camera = acquireCamera(cameraID);
        // acquireCamera turns open failures into null, so every failed open lands here.
        if (camera == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_camera_dialog, null);
            AlertDialog alertDialog = (new AlertDialog.Builder(this, R.style.Theme_Dialog)).create();
            alertDialog.setView(contentView, 0, 0, 0, 0);
            alertDialog.show();
            TextView confirmButton = (TextView) contentView.findViewById(R.id.confirmTv);
            ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) contentView.findViewById(R.id.dialog_title));
            ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) contentView.findViewById(R.id.hint));
            ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", confirmButton);
            confirmButton.setOnClickListener(new ConfirmDialogCancelListener(this, alertDialog));
            alertDialog.setOnDismissListener(new ExitOnDismissListener(this));
        } else {
            try {
                Camera.Parameters parameters = camera.getParameters();
                // 2 is Configuration.ORIENTATION_LANDSCAPE; in any other orientation both the
                // preview and the saved JPEG rotation are set to 90 degrees.
                if (getResources().getConfiguration().orientation != 2) {
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                // Both stay 0 on cameras without exposure compensation, which disables
                // setExposure.
                minExposure = parameters.getMinExposureCompensation();
                maxExposure = parameters.getMaxExposureCompensation();
                camera.setParameters(parameters);
                cameraSetup = new CameraSetup(this);
                cameraSetup.configure(camera, cameraID, previewView);
                // The holder is attached before startPreview, which is why opening happens in
                // surfaceCreated rather than onCreate.
                camera.setPreviewDisplay(previewHolder);
                // getZoomRatios returns getMaxZoom() + 1 entries, so maxZoomIndex is the last
                // valid index; zoomIndex restarts at 0 for every opened camera.
                if (parameters.isZoomSupported()) {
                    zoomRatios = parameters.getZoomRatios();
                    zoomIndex = 0;
                    maxZoomIndex = parameters.getMaxZoom();
                } else {
                    zoomRatios = null;
                }
                // Camera index 1 disables the toggle, sets the flash off and moves to the 16:9
                // panels; flashMode and sizeMode are left unchanged, so the stored flash returns
                // when another camera is opened.
                if (1 == cameraID) {
                    panelToggleButton.setEnabled(false);
                    setFlashMode(0);
                    togglePanel();
                    panelToggleButton.setBackgroundResource(R.drawable.selector_panel_toggle);
                    flashSwitchButton.setBackgroundResource(R.drawable.selector_bottom_flash);
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off);
                    cameraSwitchButton.setBackgroundResource(R.drawable.cf_switch_photo_selector);
                    switch (focusMode) {
                        case 1:
                            focusModeButton.setBackgroundResource(R.drawable.cf_grid_on);
                            break;
                        default:
                            focusModeButton.setBackgroundResource(R.drawable.cf_grid_off);
                            break;
                    }
                } else {
                    // Other cameras re-enable the toggle, reapply the stored flash and layout,
                    // then pick icons for whichever panel is visible.
                    panelToggleButton.setEnabled(true);
                    setFlashMode(flashMode);
                    showPanel(sizeMode);
                    updateButtonIcons();
                }
                camera.startPreview();
                // Message 3 goes to uiHandler 500 ms after the first open that reaches this point.
                if (firstOpen) {
                    firstOpen = false;
                    uiHandler.sendEmptyMessageDelayed(3, 500L);
                }
            } catch (Exception e) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.layout_camera_dialog, null);
                AlertDialog alertDialog = (new AlertDialog.Builder(this, R.style.Theme_Dialog)).create();
                alertDialog.setView(contentView, 0, 0, 0, 0);
                alertDialog.show();
                TextView confirmButton = (TextView) contentView.findViewById(R.id.confirmTv);
                ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) contentView.findViewById(R.id.dialog_title));
                ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) contentView.findViewById(R.id.hint));
                ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", confirmButton);
                confirmButton.setOnClickListener(new DialogCloseClickListener(this, alertDialog));
                alertDialog.setOnDismissListener(new FinishOnDismissListener(this));
                // A camera that opened but failed during setup is released so it is not held while
                // the dialog shows.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from the opener becomes a null return, which openCamera checks.
     */
    private Camera acquireCamera(int cameraID) {
        Camera tmpCamera = null;
        try {
            tmpCamera = cameraOpener.open(cameraID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpCamera;
    }

    /**
     * Picks the icon set from the first visible panel among panelTop, panelTopAlt and panelAlt;
     * panelTopAlt selects the _alt drawables, the others the normal ones. If none is visible
     * nothing changes, and a flashMode outside 0..2 leaves the flash icon as it was.
     */
    private void updateButtonIcons() {
        if (panelTop.getVisibility() == View.VISIBLE) {
            flashSwitchButton.setBackgroundResource(R.drawable.selector_bottom_flash);
            switch (flashMode) {
                case 0:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off);
                    break;
                case 1:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_on);
                    break;
                case 2:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_auto);
                    break;
                default:
                    break;
            }
            switch (focusMode) {
                case 1:
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_on);
                    break;
                default:
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_off);
                    break;
            }
            cameraSwitchButton.setBackgroundResource(R.drawable.cf_switch_photo_selector);
            panelToggleButton.setBackgroundResource(R.drawable.selector_panel_toggle_normal);
        } else if (panelTopAlt.getVisibility() == View.VISIBLE) {
            flashSwitchButton.setBackgroundResource(R.drawable.selector_top_flash_alt);
            switch (flashMode) {
                case 0:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off_alt);
                    break;
                case 1:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_on_alt);
                    break;
                case 2:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_auto_alt);
                    break;
                default:
                    break;
            }
            switch (focusMode) {
                case 1:
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_on_alt);
                    break;
                default:
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_off_alt);
                    break;
            }
            cameraSwitchButton.setBackgroundResource(R.drawable.cf_switch_photo_selector_alt);
            panelToggleButton.setBackgroundResource(R.drawable.selector_panel_toggle_normal_alt);
        } else if (panelAlt.getVisibility() == View.VISIBLE) {
            flashSwitchButton.setBackgroundResource(R.drawable.selector_bottom_flash);
            switch (flashMode) {
                case 0:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off);
                    break;
                case 1:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_on);
                    break;
                case 2:
                    flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_auto);
                    break;
                default:
                    break;
            }
            switch (focusMode) {
                case 1:
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_on);
                    break;
                default:
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_off);
                    break;
            }
            cameraSwitchButton.setBackgroundResource(R.drawable.cf_switch_photo_selector);
            panelToggleButton.setBackgroundResource(R.drawable.selector_panel_toggle);
        }
    }

    /**
     * Moves to the 16:9 panels like showPanel(1) but leaves sizeMode unchanged; openCamera uses it
     * for camera index 1.
     */
    private void togglePanel() {
        if (panelMain.getVisibility() == View.VISIBLE) {
            ImageUtils.getInstance().slideViews(null, panelMain);
            ImageUtils.getInstance().fadeIn(getApplicationContext(), panelAlt, 200);
            ImageUtils.getInstance().fadeOut(getApplicationContext(), panelTop, 200);
        } else {
            findViewById(R.id.slidingOutContainer).setBackgroundColor(getResources().getColor(R.color.cam_bk));
            ImageUtils.getInstance().slideViews(null, panelBottomAlt);
            ImageUtils.getInstance().fadeIn(getApplicationContext(), panelAlt, 200);
            ImageUtils.getInstance().fadeOut(getApplicationContext(), panelTopAlt, 200);
        }
        if (gridEnabled) {
            gridLineView4x3.setVisibility(View.INVISIBLE);
            gridLineView16x9.setVisibility(View.VISIBLE);
            gridLineViewSquare.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Steps the layout 4:3 → 16:9 → 1:1 → 4:3. Visibility is set directly instead
     * of using showPanel's slide animations.
     */
    private void switchPanelMode(int mode) {
        // mode is the current sizeMode, and each case sets sizeMode to the next layout; any value
        // outside 0..2 changes nothing. Case 0 only swaps the toggle drawable because 4:3 and 16:9
        // share the normal icon set, while cases 1 and 2 set every icon for their target panels.
        switch (mode) {
            case 0:
                panelToggleButton.setBackgroundResource(R.drawable.selector_panel_toggle);
                // The branch follows which panel set is actually visible, not sizeMode alone.
                if (panelMain.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.slidingOutContainer).setBackgroundColor(getResources().getColor(R.color.cam_bk));
                    ImageUtils.getInstance().fadeIn(getApplicationContext(), panelAlt, 200);
                    panelMain.setVisibility(View.INVISIBLE);
                    panelTop.setVisibility(View.INVISIBLE);
                    panelBottomAlt.setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.slidingOutContainer).setBackgroundColor(getResources().getColor(R.color.cam_bk));
                    ImageUtils.getInstance().fadeIn(getApplicationContext(), panelBottomAlt, 200);
                    panelAlt.setVisibility(View.INVISIBLE);
                    panelTopAlt.setVisibility(View.INVISIBLE);
                }
                if (gridEnabled) {
                    gridLineView4x3.setVisibility(View.INVISIBLE);
                    gridLineView16x9.setVisibility(View.VISIBLE);
                    gridLineViewSquare.setVisibility(View.INVISIBLE);
                }
                sizeMode = 1;
                break;

            case 1:
                flashSwitchButton.setBackgroundResource(R.drawable.selector_top_flash_alt);
                switch (flashMode) {
                    case 0:
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off_alt);
                        break;
                    case 1:
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_on_alt);
                        break;
                    case 2:
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_auto_alt);
                        break;
                    default:
                        break;
                }
                switch (focusMode) {
                    case 1:
                        focusModeButton.setBackgroundResource(R.drawable.cf_grid_on_alt);
                        break;
                    default:
                        focusModeButton.setBackgroundResource(R.drawable.cf_grid_off_alt);
                        break;
                }
                cameraSwitchButton.setBackgroundResource(R.drawable.cf_switch_photo_selector_alt);
                panelToggleButton.setBackgroundResource(R.drawable.selector_panel_toggle_normal_alt);
                ImageUtils.getInstance().fadeIn(getApplicationContext(), panelTopAlt, 200);
                ImageUtils.getInstance().fadeIn(getApplicationContext(), panelBottomAlt, 200);
                panelMain.setVisibility(View.INVISIBLE);
                panelAlt.setVisibility(View.INVISIBLE);
                findViewById(R.id.slidingOutContainer).setBackgroundColor(Color.WHITE);
                if (gridEnabled) {
                    gridLineView4x3.setVisibility(View.INVISIBLE);
                    gridLineView16x9.setVisibility(View.INVISIBLE);
                    gridLineViewSquare.setVisibility(View.VISIBLE);
                }
                sizeMode = 2;
                break;

            case 2:
                flashSwitchButton.setBackgroundResource(R.drawable.selector_bottom_flash);
                switch (flashMode) {
                    case 0:
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off);
                        break;
                    case 1:
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_on);
                        break;
                    case 2:
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_auto);
                        break;
                    default:
                        break;
                }
                switch (focusMode) {
                    case 1:
                        focusModeButton.setBackgroundResource(R.drawable.cf_grid_on);
                        break;
                    default:
                        focusModeButton.setBackgroundResource(R.drawable.cf_grid_off);
                        break;
                }
                cameraSwitchButton.setBackgroundResource(R.drawable.cf_switch_photo_selector);
                panelToggleButton.setBackgroundResource(R.drawable.selector_panel_toggle_normal);
                findViewById(R.id.slidingOutContainer).setBackgroundColor(getResources().getColor(R.color.cam_bk));
                ImageUtils.getInstance().fadeIn(getApplicationContext(), panelMain, 200);
                panelBottomAlt.setVisibility(View.INVISIBLE);
                panelTopAlt.setVisibility(View.INVISIBLE);
                panelAlt.setVisibility(View.INVISIBLE);
                if (gridEnabled) {
                    gridLineView4x3.setVisibility(View.VISIBLE);
                    gridLineView16x9.setVisibility(View.INVISIBLE);
                    gridLineViewSquare.setVisibility(View.INVISIBLE);
                }
                sizeMode = 0;
                break;
        }
    }

    // Sizes the panels around the 4:3 and 1:1 preview areas and stores those areas as screen fractions.
    private void layoutPanels() {
        // Spare height around a full-width 4:3 preview after reserving 92 dp for controls. Example
        // on 1080×1920 at 3x density: 1920 − 1440 − 276 = 204 px, not above 300 px (100 dp), so
        // the else branch pins the preview to the top.
        int emptyAreaHeight43 = (screenHeight - (int) (screenWidth / 0.75F)) - ImageUtils.dpToPx(getApplicationContext(), 92F);
        // With more than 100 dp spare, half becomes panelTop and half is added to the 92 dp bottom
        // panel, centring the preview between them.
        if (emptyAreaHeight43 > ImageUtils.dpToPx(getApplicationContext(), 100F)) {
            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, ImageUtils.dpToPx(getApplicationContext(), 92F) + emptyAreaHeight43 / 2);
            // 12, 10 and 14 are RelativeLayout's ALIGN_PARENT_BOTTOM, ALIGN_PARENT_TOP and
            // CENTER_HORIZONTAL rules; -1 is MATCH_PARENT.
            layoutParams.addRule(12);
            panelMain.setLayoutParams(layoutParams);
            layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, emptyAreaHeight43 / 2);
            layoutParams.addRule(10);
            panelTop.setLayoutParams(layoutParams);
            // The rect is built in pixels to size the grid view, then divided by the screen size
            // so it can serve as a resolution-independent crop rect.
            previewRectRatio = new RectF(0.0F, emptyAreaHeight43 / 2, screenWidth, (screenHeight - emptyAreaHeight43 / 2) - ImageUtils.dpToPx(getApplicationContext(), 92F));
            layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, (int) (previewRectRatio.bottom - previewRectRatio.top));
            layoutParams.addRule(14);
            layoutParams.setMargins((int) previewRectRatio.left, (int) previewRectRatio.top, 0, 0);
            gridLineView4x3.setLayoutParams(layoutParams);
            previewRectRatio.left /= screenWidth;
            previewRectRatio.right /= screenWidth;
            previewRectRatio.top /= screenHeight;
            previewRectRatio.bottom /= screenHeight;
        } else {
            // Example above: panelMain gets 1920 − 1440 = 480 px and the rect spans 0..1920 − 204
            // − 276 = 1440 px, which normalises to 0..0.75 of the height.
            android.widget.RelativeLayout.LayoutParams layoutParamsAlt = new android.widget.RelativeLayout.LayoutParams(-1, screenHeight - (int) (screenWidth / 0.75F));
            layoutParamsAlt.addRule(12);
            panelMain.setLayoutParams(layoutParamsAlt);
            panelTop.setBackgroundColor(getResources().getColor(R.color.cam_bk));
            previewRectRatio = new RectF(0.0F, 0.0F, screenWidth, (screenHeight - emptyAreaHeight43) - ImageUtils.dpToPx(getApplicationContext(), 92F));
            layoutParamsAlt = new android.widget.RelativeLayout.LayoutParams(-1, (int) (previewRectRatio.bottom - previewRectRatio.top));
            layoutParamsAlt.addRule(14);
            layoutParamsAlt.setMargins((int) previewRectRatio.left, (int) previewRectRatio.top, 0, 0);
            gridLineView4x3.setLayoutParams(layoutParamsAlt);
            previewRectRatio.left /= screenWidth;
            previewRectRatio.right /= screenWidth;
            previewRectRatio.top /= screenHeight;
            previewRectRatio.bottom /= screenHeight;
        }
        // Same split for the square area. Example on 1080×1920 at 3x: 1920 − 1080 − 276 = 564 px >
        // 300 px, so panelTopAlt gets 282 px, panelBottomAlt 558 px and the square spans 282..1362
        // px.
        int emptyAreaHeight11 = screenHeight - screenWidth - ImageUtils.dpToPx(getApplicationContext(), 92F);
        if (emptyAreaHeight11 > ImageUtils.dpToPx(getApplicationContext(), 100F)) {
            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, ImageUtils.dpToPx(getApplicationContext(), 92F) + emptyAreaHeight11 / 2);
            layoutParams.addRule(12);
            panelBottomAlt.setLayoutParams(layoutParams);
            layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, emptyAreaHeight11 / 2);
            layoutParams.addRule(10);
            panelTopAlt.setLayoutParams(layoutParams);
            squareRectRatio = new RectF(0.0F, emptyAreaHeight11 / 2, screenWidth, (screenHeight - emptyAreaHeight11 / 2) - ImageUtils.dpToPx(getApplicationContext(), 92F));
            layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, (int) (squareRectRatio.bottom - squareRectRatio.top));
            layoutParams.addRule(14);
            layoutParams.setMargins((int) squareRectRatio.left, (int) squareRectRatio.top, 0, 0);
            gridLineViewSquare.setLayoutParams(layoutParams);
            // Read before normalising so it stays in pixels: (282 + 1362) / 2 = 822 in the
            // example.
            previewCenterY = (int) squareRectRatio.centerY();
            squareRectRatio.left /= screenWidth;
            squareRectRatio.right /= screenWidth;
            squareRectRatio.top /= screenHeight;
            squareRectRatio.bottom /= screenHeight;
        } else {
            android.widget.RelativeLayout.LayoutParams layoutParamsSquare = new android.widget.RelativeLayout.LayoutParams(-1, screenHeight - screenWidth);
            layoutParamsSquare.addRule(12);
            panelBottomAlt.setLayoutParams(layoutParamsSquare);
            panelMain.setBackgroundColor(0);
            squareRectRatio = new RectF(0.0F, 0.0F, screenWidth, (screenHeight - emptyAreaHeight11) - ImageUtils.dpToPx(getApplicationContext(), 92F));
            layoutParamsSquare = new android.widget.RelativeLayout.LayoutParams(-1, (int) (squareRectRatio.bottom - squareRectRatio.top));
            layoutParamsSquare.addRule(14);
            layoutParamsSquare.setMargins((int) squareRectRatio.left, (int) squareRectRatio.top, 0, 0);
            gridLineViewSquare.setLayoutParams(layoutParamsSquare);
            previewCenterY = (int) squareRectRatio.centerY();
            squareRectRatio.left /= screenWidth;
            squareRectRatio.right /= screenWidth;
            squareRectRatio.top /= screenHeight;
            squareRectRatio.bottom /= screenHeight;
        }
    }

    /**
     * Mode 1 turns the grid on and shows the grid for the current sizeMode without hiding the
     * others; any other value turns it off and hides all three. The button icon follows the
     * visible panel as in updateButtonIcons.
     */
    private void setGridMode(int mode) {
        switch (mode) {
            case 1:
                gridEnabled = true;
                if (panelTop.getVisibility() == View.VISIBLE)
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_on);
                else if (panelTopAlt.getVisibility() == View.VISIBLE)
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_on_alt);
                else
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_on);
                if (sizeMode == 0)
                    gridLineView4x3.setVisibility(View.VISIBLE);
                else if (sizeMode == 1)
                    gridLineView16x9.setVisibility(View.VISIBLE);
                else if (sizeMode == 2)
                    gridLineViewSquare.setVisibility(View.VISIBLE);
                break;
            default:
                gridEnabled = false;
                if (panelTop.getVisibility() == View.VISIBLE)
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_off);
                else if (panelTopAlt.getVisibility() == View.VISIBLE)
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_off_alt);
                else
                    focusModeButton.setBackgroundResource(R.drawable.cf_grid_off);
                gridLineView4x3.setVisibility(View.INVISIBLE);
                gridLineView16x9.setVisibility(View.INVISIBLE);
                gridLineViewSquare.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void savePreferences()
    {
        // Writes the keys restorePreferences reads; apply writes to disk in the background so
        // onPause does not wait. The two scroll keys are always reset to 0.
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putInt("loft_flash_mode", flashMode);
        preferenceEditor.putInt("loft_focus_mode", focusMode);
        preferenceEditor.putInt("loft_camera_mode", cameraFacing);
        preferenceEditor.putInt("loft_size_mode", sizeMode);
        preferenceEditor.putInt("loft_scrollview_x", 0);
        preferenceEditor.putInt("loft_scrollview_y", 0);
        preferenceEditor.apply();
    }

    /**
     * The parameter shadows the field, which stays unchanged. With no open camera nothing happens,
     * not even the icon. getFlashMode returns null on cameras without flash, so those keep their
     * parameters and only the icon changes; 1 is on, 2 auto, anything else off.
     */
    private void setFlashMode(int flashMode) {
        if (camera != null) {
            android.hardware.Camera.Parameters parameters = camera.getParameters();
            switch (flashMode) {
                case 1:
                    if (panelTop.getVisibility() == View.VISIBLE)
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_on);
                    else if (panelTopAlt.getVisibility() == View.VISIBLE)
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_on_alt);
                    else
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_on);
                    if (parameters.getFlashMode() != null) parameters.setFlashMode("on");
                    break;
                case 2:
                    if (panelTop.getVisibility() == View.VISIBLE)
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_auto);
                    else if (panelTopAlt.getVisibility() == View.VISIBLE)
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_auto_alt);
                    else
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_auto);
                    if (parameters.getFlashMode() != null) parameters.setFlashMode("auto");
                    break;
                default:
                    if (panelTop.getVisibility() == View.VISIBLE)
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off);
                    else if (panelTopAlt.getVisibility() == View.VISIBLE)
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off_alt);
                    else
                        flashModeButton.setBackgroundResource(R.drawable.cf_flash_turn_off);
                    if (parameters.getFlashMode() != null) parameters.setFlashMode("off");
                    break;
            }
            camera.setParameters(parameters);
        }
    }

    private void toggleFocusMode() {
        // Flips using gridEnabled rather than focusMode, then lets setGridMode apply the new
        // value.
        if (gridEnabled)
            focusMode = 0;
        else
            focusMode = 1;
        setGridMode(focusMode);
    }

    private void switchCameraWithTrack() {
        if (camera != null) {
            DATracker.getInstance().trackEvent("拍照前后镜头切换");
            switchCamera();
        }
    }

    /**
     * The current camera is released before the next index opens. Example with 2 cameras: 0 → 1 →
     * 0; with 3: 0 → 1 → 2 → 0.
     */
    private void switchCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        // With one or no camera a toast is shown and the open camera stays as it is.
        if (cameraCount <= 1) {
            Toast.makeText(this, "无其他摄像头可供切换", Toast.LENGTH_SHORT).show();
        } else {
            releaseCamera();
            cameraFacing = (cameraFacing + 1) % cameraCount;
            openCamera(cameraFacing);
        }
    }

    /**
     * Cycles by the mode the camera reports rather than flashMode: off → on → auto → off. Any
     * other reported value, including null on cameras without flash, does nothing, and camera
     * index 1 is skipped.
     */
    private void toggleFlash() {
        if (camera != null && 1 != cameraFacing) {
            String flashParameters = camera.getParameters().getFlashMode();
            if ("off".equals(flashParameters)) {
                flashMode = 1;
                setFlashMode(flashMode);
                Toast.makeText(getApplicationContext(), "闪光灯开启", Toast.LENGTH_SHORT).show();
                DATracker.getInstance().trackEvent("拍照闪光灯开启");
            } else if ("on".equals(flashParameters)) {
                flashMode = 2;
                setFlashMode(flashMode);
                Toast.makeText(getApplicationContext(), "自动闪光灯开启", Toast.LENGTH_SHORT).show();
                DATracker.getInstance().trackEvent("拍照自动闪光灯开启");
            } else if ("auto".equals(flashParameters)) {
                flashMode = 0;
                setFlashMode(flashMode);
                Toast.makeText(getApplicationContext(), "闪光灯关闭", Toast.LENGTH_SHORT).show();
                DATracker.getInstance().trackEvent("拍照闪光灯关闭");
            }
        }
    }

    /**
     * Clears focus and metering areas so the camera picks them itself again; setParameters runs
     * only if at least one area type is supported.
     */
    public void resetFocus() {
        boolean focusAreaReset = false;
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
            } catch (Exception e) {
                if (e.getMessage() != null) Log.e("ImageFilterEngine", e.getMessage());
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
                focusAreaReset = true;
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(null);
                focusAreaReset = true;
            }
            if (focusAreaReset) camera.setParameters(parameters);
        }
    }

    /**
     * scale multiplies the current zoom ratio and the result is mapped to a step by scanning
     * zoomRatios from the current index in the pinch direction. Example with ratios [100, 120,
     * 150, 200, 300] at index 1: scale 1.5 gives 1.8x and the upward scan stops at 200, index 3;
     * from there scale 0.9 gives 1.8x and the downward scan stops at 150, index 2.
     */
    public void zoomByScale(float scale) {
        if (zoomRatios != null) {
            DATracker.getInstance().trackEvent("拍照焦距变换");
            float ratio = zoomRatios.get(zoomIndex) / 100F;
            ratio *= scale;
            int newZoomIndex;
            // Targets at or below 1x snap to step 0 and those at or above the largest ratio snap
            // to maxZoomIndex, so the scans below only see targets inside the table.
            if (ratio <= 1.0F) {
                newZoomIndex = 0;
            } else if (ratio >= zoomRatios.get(maxZoomIndex) / 100F) {
                newZoomIndex = maxZoomIndex;
            } else {
                // step from the current zoom towards the pinch direction until the target ratio is reached
                newZoomIndex = zoomIndex;
                // A scale of exactly 1.0 takes the downward scan, which stops at once because the
                // current ratio equals the target.
                if (scale > 1.0F) {
                    for (int i = zoomIndex; i < zoomRatios.size(); i++) {
                        if (zoomRatios.get(i) / 100F >= ratio) {
                            newZoomIndex = i;
                            break;
                        }
                    }
                } else {
                    for (int i = zoomIndex; i >= 0; i--) {
                        if (zoomRatios.get(i) / 100F <= ratio) {
                            newZoomIndex = i;
                            break;
                        }
                    }
                }
            }
            setZoom(newZoomIndex);
        }
    }

    /**
     * exposure is in the camera's compensation steps. The seek bar is set to the negated
     * percentage of maxExposure: with a range of −12..12, exposure 6 gives 0.5 and a bar value of
     * −50. A failing setParameters is logged after the bar has already moved.
     */
    public void setExposure(int exposure) {
        // A 0..0 range means the camera has no exposure compensation, so the call is ignored.
        if (camera != null && (minExposure != 0 || maxExposure != 0)) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setAutoExposureLock(false);
            int currentExposure = parameters.getExposureCompensation();
            if (exposure < minExposure) {
                exposure = minExposure;
                currentExposure = minExposure;
            }
            if (exposure > maxExposure) {
                exposure = maxExposure;
                currentExposure = maxExposure;
            }
            if (exposure != currentExposure) {
                float process = (float) exposure / (float) maxExposure;
                exposureSeekBar.setProcessValue((int) (100F * -process));
                parameters.setExposureCompensation(exposure);
                try {
                    camera.setParameters(parameters);
                } catch (RuntimeException e) {
                    if (e.getMessage() != null) Log.e("ImageFilterEngine", e.getMessage());
                }
            }
        }
    }

    /**
     * Setting the field to null makes a repeat call a no-op and tells other methods that no camera
     * is open; surfaceDestroyed and switchCamera both rely on this.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Clamps to 0..maxZoomIndex and skips the work when the step is unchanged or no camera is
     * open. resetFocus runs after every attempt on a zoom-capable camera, failed or not, clearing
     * the old focus areas.
     */
    public void setZoom(int zoomIndex) {
        if (zoomIndex < 0) zoomIndex = 0;
        if (zoomIndex > maxZoomIndex) zoomIndex = maxZoomIndex;
        if (zoomIndex != this.zoomIndex && camera != null) {
            android.hardware.Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(zoomIndex);
                try {
                    camera.setParameters(parameters);
                    this.zoomIndex = zoomIndex;
                } catch (Exception e) {
                    if (e.getMessage() != null) Log.e("ImageFilterEngine", e.getMessage());
                }
                resetFocus();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the gallery started from onClick and −1 is RESULT_OK; other results
        // are ignored. The returned list replaces photoList, and the thumbnail shows its last
        // photo or the default drawable when the list is empty.
        if (requestCode == 0 && resultCode == -1) {
            photoList = data.getStringArrayListExtra("changed_photo_list");
            if (photoList.size() == 0)
                lastPhotoThumb.setImageResource(R.drawable.selector_bottom_camera_thumb);
            else
                Picasso.with(this).load((String) photoList.get(photoList.size() - 1)).into(lastPhotoThumb);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_shutter:
                // Disabled before capture so further taps cannot start another takePicture while
                // this one runs.
                shutterButton.setEnabled(false);
                // A new saver is made per shot; onPictureTaken configures and starts this
                // instance.
                pictureSaver = new ImageSaver(this);
                Camera.Parameters parameters = camera.getParameters();
                List supportedSizes = parameters.getSupportedPictureSizes();
                // Height and width are passed in that order; if no size comes back the current
                // picture size stays.
                Camera.Size optimalSize = pictureSaver.getOptimalPreviewSize(supportedSizes, screenHeight, screenWidth);
                if (optimalSize != null) parameters.setPictureSize(optimalSize.width, optimalSize.height);
                parameters.setJpegQuality(100);
                parameters.setPictureFormat(ImageFormat.JPEG);
                camera.setParameters(parameters);
                SharedPreferences shutterPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // onPictureTaken of this activity receives the JPEG in both branches; only the
                // shutter callback depends on camera_sound.
                if (shutterPreferences.getBoolean("camera_sound", false))
                    camera.takePicture(shutterCallback, null, null, this);
                else camera.takePicture(null, null, null, this);
                break;
            case R.id.camera_switch:
                switchCameraWithTrack();
                break;
            case R.id.camera_flash:
                toggleFlash();
                break;
            case R.id.camera_focus_mode:
                toggleFocusMode();
                break;
            case R.id.toggle_preview_panel:
                switchPanelMode(sizeMode);
                break;
            case R.id.camera_flash_switch:
                // This control closes the screen.
                finish();
                break;
            case R.id.camera_gallery:
                // The reply, with the possibly changed list, arrives in onActivityResult under
                // request code 0.
                Intent intent = new Intent(this, PhotoGalleryActivity.class);
                intent.putExtra("source_activity", 0);
                intent.putExtra(PHOTO_TAKEN_LIST_KEY, photoList);
                startActivityForResult(intent, 0);
                EventIds.logEvent(this, EventIds.CODE_4006);
                break;
        }
    }

    /**
     * Sets up the window and views only; the camera is opened later, once the preview surface
     * exists.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN; the feature request must come
        // before setContentView.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        TrackerHelper.enableTracking(this, true);
        setContentView(R.layout.activity_use_camera);
        previewView = (SurfaceView) findViewById(R.id.camera_preview);
        shutterButton = (Button) findViewById(R.id.camera_shutter);
        shutterProgressBar = (ProgressBar) findViewById(R.id.camera_shutter_progress);
        lastPhotoThumb = (ImageView) findViewById(R.id.camera_gallery);
        focusIndicator = (ImageView) findViewById(R.id.camera_focus_target);
        panelMain = (LinearLayout) findViewById(R.id.main_panel);
        panelTop = (LinearLayout) findViewById(R.id.preview_panel_top);
        panelAlt = (LinearLayout) findViewById(R.id.main_panel_alt);
        panelBottomAlt = (LinearLayout) findViewById(R.id.preview_panel_bottom_alt);
        panelTopAlt = (LinearLayout) findViewById(R.id.preview_panel_top_alt);
        gridLineView4x3 = (AssistGridView) findViewById(R.id.camera_gridlineview_4x3);
        gridLineView16x9 = (AssistGridView) findViewById(R.id.camera_gridlineview_16x9);
        gridLineViewSquare = (AssistGridView) findViewById(R.id.camera_gridlineview_square);
        flashSwitchButton = (ImageView) findViewById(R.id.camera_flash_switch);
        flashModeButton = (Button) findViewById(R.id.camera_flash);
        focusModeButton = (Button) findViewById(R.id.camera_focus_mode);
        cameraSwitchButton = (Button) findViewById(R.id.camera_switch);
        panelToggleButton = (ImageView) findViewById(R.id.toggle_preview_panel);
        previewHolder = previewView.getHolder();
        // Registering this activity ties camera open and release to surfaceCreated and
        // surfaceDestroyed.
        previewHolder.addCallback(this);
        previewView.setFocusable(true);
        previewView.setFocusableInTouchMode(true);
        previewView.setClickable(true);
        // initViews reads many of the view fields above, so every lookup must come first.
        initViews();
        bindClickListeners();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves settings and stops orientation updates; the camera itself is released through
     * surfaceDestroyed.
     */
    protected void onPause() {
        super.onPause();
        EventIds.onPause(this);
        DATracker.getInstance().close();
        if (orientationListener != null) orientationListener.disable();
        savePreferences();
    }

    /**
     * Writes the JPEG bytes into a new media store entry, then hands its URI, the progress bar,
     * thumbnail and a crop rect for the current layout to the saver created in onClick.
     */
    public void onPictureTaken(byte[] picture, Camera camera) {
        Uri imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        OutputStream outputStream = null;
        try {
            outputStream = getContentResolver().openOutputStream(imageFileUri);
            outputStream.write(picture);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // No entry, or one the picture could not be written to: nothing is handed to the saver.
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (imageFileUri != null) {
                getContentResolver().delete(imageFileUri, null, null);
            }
            // The failure goes through the same callback the saver uses, and the preview is
            // restarted before returning.
            pictureSaveCallback.onFailure();
            if (this.camera != null) {
                this.camera.startPreview();
            }
            return;
        }
        String ratio = null;
        // Only camera index 0 gets a crop rect and ratio label; for other indices ratio stays null
        // and no crop rect is set on this saver.
        if (cameraFacing == 0) {
            switch (sizeMode) {
                case 0:
                    pictureSaver.setCropRect(previewRectRatio);
                    ratio = "4:3";
                    DATracker.getInstance().trackEvent("拍照比例: 4:3");
                    break;
                case 1:
                    // 16:9 keeps the full frame, so no crop rect is passed.
                    pictureSaver.setCropRect((RectF) null);
                    ratio = "16:9";
                    DATracker.getInstance().trackEvent("拍照比例: 默认");
                    break;
                case 2:
                    pictureSaver.setCropRect(squareRectRatio);
                    ratio = "1:1";
                    DATracker.getInstance().trackEvent("拍照比例: 1:1");
                    break;
            }
        }
        EventIds.trackEventWithParam(this, EventIds.CODE_4004, "拍照比例", ratio);
        pictureSaver.setProgressBar(shutterProgressBar);
        pictureSaver.setImageView(lastPhotoThumb);
        pictureSaver.setOrientation(pictureRotation);
        pictureSaver.startSave(cameraFacing, imageFileUri, pictureSaveCallback);
        // The shutter animation plays on the preview while the saver works.
        Animation transitionAnimation = AnimationUtils.loadAnimation(this, R.anim.camera_shutter_anim);
        previewView.startAnimation(transitionAnimation);
        if (cameraFacing == 1) {
            DATracker.getInstance().trackEvent("实际拍照次数(前置)");
            EventIds.logEvent(this, EventIds.CODE_4002);
        } else {
            DATracker.getInstance().trackEvent("实际拍照次数(后置)");
            EventIds.logEvent(this, EventIds.CODE_4003);
        }
        // The preview stops after takePicture, so it is restarted here for the viewfinder to run
        // again, unless the camera was released meanwhile.
        if (this.camera != null) {
            this.camera.startPreview();
        }
    }

    protected void onResume() {
        super.onResume();
        DATracker.getInstance().resume();
        if (orientationListener != null) orientationListener.enable();
        EventIds.onResume(this);
    }

    public boolean onTouch(View view, MotionEvent event) {
        // One finger goes to the gesture detector, two to the scale detector; three or more
        // fingers are not consumed.
        switch (event.getPointerCount()) {
            case 1:
                return gestureDetector.onTouchEvent(event);
            case 2:
                return scaleDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Size changes are not handled; all camera parameters are set once in openCamera.
     */
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Opens the index restored from preferences, or the one last chosen by switchCamera.
        openCamera(cameraFacing);
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // The preview surface goes away whenever the window is hidden, so the camera is also freed
        // when the activity leaves the foreground.
        releaseCamera();
    }
}
