/*
 * Runs a live, filtered camera screen: the camera selected by mCameraState is opened and sized,
 * then handed to GPUImage so the chosen filter renders on the GL preview. Touches become focus and
 * metering areas, horizontal drags switch the frame between 4:3, full screen and 1:1, vertical
 * drags change exposure compensation, and pinches zoom. A capture writes the JPEG bytes to a temp
 * file. The application's GpuImageView then re-renders it with the filter, crop and rotation
 * described in a dom4j document, and saves the result under public Pictures. setAdapterFormat
 * restores settings from default SharedPreferences in onCreate. onPause writes them back through
 * saveState and releases the camera, and onResume reopens it through setupCamera. The camera, zoom
 * and exposure fields are meaningful only between setupCamera and releaseCamera.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.loftercam.R;
import com.netease.loftercam.filters.FilterAdapter;
import com.netease.loftercam.filters.FilterGroup;
import com.netease.loftercam.filters.FilterInfo;
import com.netease.loftercam.filters.Filters;
import com.netease.loftercam.gpuimage.FilterType;
import com.netease.loftercam.gpuimage.GPUImage;
import com.netease.loftercam.gpuimage.GPUImageFilter;
import com.netease.loftercam.gpuimage.SaveListener;
import com.netease.loftercam.takepicture.CameraSizeAdapter;
import com.netease.loftercam.utils.CameraHelper;
import com.netease.loftercam.utils.CameraHelper.CameraInfo2;
import com.netease.loftercam.utils.ImageUtil;
import com.netease.loftercam.view.AssistGridView;
import com.netease.loftercam.view.SeekBarChangeListener;
import com.netease.loftercam.view.StartPointSeekBar;
import com.netease.mobidroid.DATracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TakePictureActivity extends Activity{
	
	/* Widgets */
	
	private GPUImage mGPUImage = null;
	/**
	 * Opens cameras and reports display orientation and facing; created in onCreate before any
	 * setupCamera call.
	 */
	private CameraHelper mCameraHelper = null;
    /**
     * Preview size last chosen by setupCamera; its aspect ratio decides how the GL surface is laid
     * out.
     */
    private Camera.Size previewSize;
	
	/**
	 * Default shared preferences holding the flash, frame, camera, size and filter settings; the
	 * editor below writes them in saveState.
	 */
	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEditor = null;
	
	private android.view.GestureDetector gestureDetector = null;
	private ScaleGestureDetector scaleGestureDetector;
	
    /**
     * Window size in pixels, read once in onCreate; it drives the mask layout, the crop rects, the
     * preview and picture size targets and the exposure drag scale.
     */
    int screenHeight = 0;
    private int screenWidth = 0;
	
    private GLSurfaceView surfaceView = null;
    
    /**
     * Receives the JPEG data of every capture, from both the shutter button and the hardware key.
     */
    private MyPictureCallback mJepgCallback = null;
    /**
     * Open camera, or null when none is open; almost every camera method checks it first because
     * releaseCamera nulls it in onPause.
     */
    Camera camera = null;
    
    private RelativeLayout.LayoutParams layoutParams = null;
    
    /**
     * One grid overlay per frame choice, indexed like the scale gallery: 0 is the 4:3 frame, 1 is
     * full screen, 2 is the 1:1 frame.
     */
    AssistGridView gridLine0, gridLine1, gridLine2;
    /**
     * Mask strips that hide the area outside a frame; setScaleSizeLayout sizes them and
     * onItemSelected animates them in and out.
     */
    LinearLayout mScale0Layout, mScale0TopLayout;
    LinearLayout mScale1Layout;
    LinearLayout mScale2Layout, mScale2TopLayout;
    
    ImageView btn_gallary_show;
    
    private Button mFlashBtn = null;
    private Button mFrameBtn = null;
    private Button mCameraBtn = null;

    private Button btn_takePicButton = null;
    
    private GPUImageFilter mFilter = null;
    
    Bundle bundle = null;
    
    /**
     * Thumbnail of the latest picture, decoded at most around 200 pixels per side.
     */
    Bitmap gallary_thumbnail;
    
    /* Values */
    
    private int mFlashState = 0;
    /**
     * 0 means grid off and 1 means grid on, as read by setFrameMode; it is persisted as the focus
     * mode key.
     */
    private int mFrameState = 0;
    /**
     * Camera id passed to the helper; switchCamera cycles it modulo the number of cameras.
     */
    int mCameraState = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Selected frame index (0, 1 or 2), persisted and restored through setSizeMode.
     */
    int mSizeState = 0;
    /**
     * Index of the active filter in the filter group list; also sent to the tracker on each
     * capture.
     */
    int mFilterNum = 0;
    
    /**
     * True after the last tap set focus areas; clearFocusAreas resets it.
     */
    private boolean has_focus_area = false;
    /**
     * Current focus point in view pixels; tmpFocusPos keeps the previous one so a tap that turns
     * into a gesture can be undone in onTouchEvent.
     */
    private Point focusPos;
    private Point tmpFocusPos;
    
    /**
     * Exposure compensation range of the open camera; both zero makes setExposure do nothing.
     */
    private int min_exposure = 0;
    int max_exposure = 0;
    
    /**
     * Maps camera driver coordinates (-1000..1000) to view pixels; the preview-to-camera matrix is
     * its inverse, used by getAreas.
     */
    private Matrix camera_to_preview_matrix = new Matrix();
	private Matrix preview_to_camera_matrix = new Matrix();
	private Camera.CameraInfo camera_info = new Camera.CameraInfo();
    
    /**
     * Index into zoom_ratios, not a ratio; zoomTo keeps it within 0..max_zoom_factor.
     */
    private int zoom_factor = 0;
    private int max_zoom_factor = 0;
    
    /**
     * Frame rects in fractions of the screen (0..1), filled by setScaleSizeLayout and written as
     * CROP values at capture.
     */
    private RectF rect4_3 = null;
    private RectF rect1_1 = null;
    
    /**
     * Zoom ratios times 100 (100 is 1x), one per zoom index, or null when the camera cannot zoom.
     */
    private List<Integer> zoom_ratios = null;
    
    /**
     * Scroll distance accumulated since the last step; a step fires once a total passes 150
     * pixels, and onDown resets both.
     */
    float scrollLengthX = 0;
    float scrollLengthY = 0;
    /**
     * Float so the small per-event exposure increments from vertical drags add up before being
     * cast to int.
     */
    float currentExposure = 0;
    
    /**
     * Frame index moved by horizontal drags; setSizeMode keeps it in step with restored settings.
     */
    int currentScaleIdx = 0;
    
    private OrientationEventListener mOrientationListener = null;
    /**
     * Picture rotation in degrees (0, 90, 180 or 270), updated by the orientation listener and
     * applied to the saved image.
     */
    int displayOrientation = 0;

    /**
     * bGestured marks a scroll or pinch in progress so onTouchEvent undoes tap focus; bScrollH and
     * bScrollV lock a drag to the first direction that passed its threshold.
     */
    boolean bGestured = false;
    boolean bScrollH = false;
    boolean bScrollV = false;
    
    /* Flags */
    
    boolean bFrameOn = false;
    
    /* Animation */
    private Animation mTakePictureAnim = null;
    
    /* Filter relate */
    HorizontalScrollView mScrollView = null;
    /**
     * Filter strip scroll offset, saved on item clicks and persisted so the strip can scroll back
     * after a restart.
     */
    int mScrollViewX = 0, mScrollViewY = 0;
    private GridView mFilterGridView = null;
    FilterAdapter mFilterAdapter = null;
    /**
     * True when the filter strip is shown; persisted.
     */
    private boolean mFilterState = false;
    private ImageView mFilterBtn = null;
    /**
     * Filter type last chosen; written as the PRESET type at capture.
     */
    private FilterType mFilterType = null;
	private FilterGroup mFilterGroup = null;
    private List mTypeList = null;
    /**
     * Single-shot timer that posts message 291 to mHandler mTimeDelay milliseconds after the last
     * filter interaction.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private int mTimeDelay = 2000;
    
    ProgressBar mProgressBar;
    Gallery picScaleGallery;
	private CameraSizeAdapter mScaleAdapter;
	StartPointSeekBar exposureSeekBar;
	ImageView focus_rectView;
	/**
	 * Vertical centre of the 1:1 frame in pixels; used to place the exposure bar.
	 */
	private int seekBarCenterY;
	
	
	/* Shutter Callback */
	private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		
		// Does nothing; only the JPEG callback handles the capture.
		@Override
		public void onShutter() {
			
		}
	};
	
	/* Handle Message */
	Handler mHandler = new Handler() {
		// Runs on the main thread, so the timer thread and the delayed messages below reach views
		// only through it.
		public void handleMessage(Message msg) {
			
			// Sent 4 seconds after a focus tap: dims the focus indicator to alpha 100 of 255 if it
			// is still shown.
			if(msg.what == 1) {
				if(focus_rectView != null && focus_rectView.getVisibility() == View.VISIBLE) {
					focus_rectView.setAlpha(100);
				}
			}else if(msg.what == 2) {
				// Sent 2 seconds after an exposure drag or a touch release: fades the exposure bar
				// out.
				ImageUtil.getInstance().viewFadeOut(getApplicationContext(), exposureSeekBar, 200);
			}else if(msg.what == 291) {
	    		// Posted by the filter timer: switches the adapter's alpha state back on and
	    		// redraws the strip.
	    		mFilterAdapter.setAlpha(true);
	    		mFilterAdapter.notifyDataSetChanged();
			}
		};
	};


	/* exposure seekbar listener */
	private SeekBarChangeListener exposureSeekbarListener = new SeekBarChangeListener(){

		@Override
		public void onProgressChanged(StartPointSeekBar bar,
				Integer currentValue) {
			
			// The bar runs from -100 to 100, so pos lies between -1 and 1; for example, 50 with
			// max_exposure 12 gives 6, and setExposure receives -6.
			float pos = currentValue.intValue() / 100.0f;
			int newExposure = (int)(pos * max_exposure);
			
			// Negated because setExposure maps exposure back to the bar as -exposure/max, which
			// keeps the bar and the camera consistent.
			setExposure(-newExposure);
			
		}

		@Override
		public void onStopTrackingTouch(StartPointSeekBar bar) {
			
			// The bar fades out 2 seconds after the finger lifts.
			Message message = new Message();
			message.what = 2;
			mHandler.sendMessageDelayed(message, 2000);
		}
		
	};
    
	/* UI Listener */
	private View.OnClickListener mViewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Dispatches every button click by view id.
			switch (v.getId()) {
				case R.id.btn_gallary_show:
					// The thumbnail button closes this screen.
					finish();
					break;
					
				case R.id.btn_flashlight:
					clickFlashBtnOperation();
					break;
					
				case R.id.btn_focus:
					clickFrameBtnOperation();
					break;
					
				case R.id.btn_cameratransfer:
					clickCameratransferBtnOperation();
					break;
					
				case R.id.btn_filter:
					clickFilterBtnOperation();
					break;
					
				case R.id.btn_takePic:
					clickTakePictureBtnOperation();
					break;
					
				default:
					break;
			}
		}
	};
	
	/* Item Selected Listener of scale bar */
	private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Counts frame changes with the analytics tracker.
			DATracker.getInstance().trackEvent("\u62cd\u7167\u5c3a\u5bf8\u4fee\u6539");
			((TextView)view).setTextColor(getResources().getColor(R.color.text_font_yellow));
			// Assumes exactly three gallery children: the selected label turns yellow and the
			// other two turn gray.
			for(int i = 0; i < 3 ; ++i) {
				if(i != position) {
					((TextView)parent.getChildAt(i)).setTextColor(getResources().getColor(R.color.text_font_gray));
				}
			}
			
			// 4:3 frame: hides the full-screen layer, slides the 4:3 bottom mask up and fades in
			// its top mask.
			if(position == 0) {
				
					ImageUtil.getInstance().viewFadeOut(getApplicationContext(), mScale1Layout, 200);
					
					ImageUtil.getInstance().viewScrollUD(mScale0Layout, null);
					ImageUtil.getInstance().viewFadeIn(getApplicationContext(), mScale0TopLayout, 200);

					
					if(bFrameOn) {
						gridLine0.setVisibility(View.VISIBLE);
						gridLine1.setVisibility(View.INVISIBLE);
						gridLine2.setVisibility(View.INVISIBLE);
					}

					mSizeState = 0;
					
			}else if(position == 1) {
					
					// Full screen can be reached from either frame, so the mask that is currently
					// visible is the one slid away.
					if(mScale0Layout.getVisibility() == View.VISIBLE) {
						
								ImageUtil.getInstance().viewScrollUD(null, mScale0Layout);
								
								ImageUtil.getInstance().viewFadeIn(getApplicationContext(), mScale1Layout, 200);
								ImageUtil.getInstance().viewFadeOut(getApplicationContext(), mScale0TopLayout, 200);
							
					}else {
						
							findViewById(R.id.cam12).setBackgroundColor(getResources().getColor(R.color.text_font_blue));
							
							ImageUtil.getInstance().viewScrollUD(null, mScale2Layout);
							
							ImageUtil.getInstance().viewFadeIn(getApplicationContext(), mScale1Layout, 200);
							ImageUtil.getInstance().viewFadeOut(getApplicationContext(), mScale2TopLayout, 200);
							
					}
					
					// With the grid on, only the overlay matching the new frame stays visible.
					if(bFrameOn) {
						gridLine0.setVisibility(View.INVISIBLE);
						gridLine1.setVisibility(View.VISIBLE);
						gridLine2.setVisibility(View.INVISIBLE);
					}
					mSizeState = 1;
					
			}else if(position == 2) {

					// 1:1 frame: same sequence as the 4:3 case, using the square masks.
					ImageUtil.getInstance().viewFadeOut(getApplicationContext(), mScale1Layout, 200);
					
					ImageUtil.getInstance().viewScrollUD(mScale2Layout, null);
					ImageUtil.getInstance().viewFadeIn(getApplicationContext(), mScale2TopLayout, 200);
					
					findViewById(R.id.cam12).setBackgroundColor(Color.BLACK);
					if(bFrameOn) {
						gridLine0.setVisibility(View.INVISIBLE);
						gridLine1.setVisibility(View.INVISIBLE);
						gridLine2.setVisibility(View.VISIBLE);
					}
					mSizeState = 2;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
    /* Gesture listener: horizontal scroll changes view size, vertical scroll changes exposure */
    private android.view.GestureDetector.OnGestureListener mGestureListener = new android.view.GestureDetector.OnGestureListener() {
		
		// A plain tap clears the gesture flag so onTouchEvent treats the next touch as a focus
		// tap.
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			bGestured = false;
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			// Marks a gesture so onTouchEvent restores the previous focus point instead of keeping
			// the tap that started this scroll.
			bGestured = true;
			
			/* define horizontal scroll */
			
			scrollLengthX += distanceX;
			// Distances are previous minus current position, so a finger moving left or up gives
			// positive totals.
			scrollLengthY += distanceY;
									
			// Frame switching works only on the back camera (the front camera hides the gallery)
			// and only if vertical exposure dragging has not claimed this drag.
			if (mCameraState == Camera.CameraInfo.CAMERA_FACING_BACK && Math.abs(scrollLengthX) > 150 
					&& !bScrollV) {
				
				bScrollH = true;
            	// Dragging right by more than 150 pixels steps the frame index down (for example
            	// from 1:1 to full screen); the total resets so the next step needs another 150
            	// pixels, and the ends 0 and 2 stop it.
            	if (scrollLengthX < -150.0f && currentScaleIdx != 0) {
            		currentScaleIdx--;
            		picScaleGallery.setSelection(currentScaleIdx);
            		scrollLengthX = 0;
            		return true;
            	}
            	else if (scrollLengthX > 150.0f && currentScaleIdx != 2) {
            		currentScaleIdx++;
            		picScaleGallery.setSelection(currentScaleIdx);
            		scrollLengthX = 0;
            		return true;
            	}
            }
			
			/* define vertical scroll */
            
            if (Math.abs(scrollLengthY) > 150 && !bScrollH) {
            	
            	exposureSeekBar.setVisibility(View.VISIBLE);
            	bScrollV = true;
            	if (scrollLengthY > 150.0f) {
            		DATracker.getInstance().trackEvent("\u62cd\u7167\u4eae\u5ea6\u589e\u52a0");
            		// Each event adds twice the moved fraction of the screen height times
            		// max_exposure; with screenHeight 1920, max 12 and distanceY 40 that is about
            		// +0.5, so half a screen of travel covers the whole range.
            		float pos = distanceY / (screenHeight);
            		currentExposure = currentExposure + 2 * pos * max_exposure;
            		setExposure((int)currentExposure);
            	}
            	else {
            		// Same arithmetic as the upward branch, with a negative distanceY; only the
            		// tracked event differs.
            		DATracker.getInstance().trackEvent("\u62cd\u7167\u4eae\u5ea6\u51cf\u5c11");
            		float pos = distanceY / (screenHeight);
            		currentExposure = currentExposure + 2 * pos * max_exposure;
            		setExposure((int)currentExposure);
            	}
            }
			
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			// A fling ends the drag, so the next drag can pick either direction again.
			bScrollH = false;
			bScrollV = false;
			
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			
			// Every new touch starts with zero totals and no direction lock.
			scrollLengthX = 0;
			scrollLengthY = 0;
			bScrollH = false;
			bScrollV = false;
			
			return false;
		}
	};
	
	
    /* FILTER */
    /* Item Click Listener for filter list */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Stores the strip's scroll offset so saveState can persist it and setFilterState can
			// scroll back to it.
			mScrollViewX = mScrollView.getScrollX();
			mScrollViewY = mScrollView.getScrollY();
			
			// Clears the alpha state now; the timer switches it back on 2 seconds after the last
			// click.
			mFilterAdapter.setAlpha(false);
			mFilterAdapter.setSelection(position);
			mFilterAdapter.notifyDataSetChanged();
			// Tapping the active filter only restarts the timer; the GPU filter is rebuilt only
			// when the index changes.
			if (mFilterNum == position) {
				setTimerToChangeFilterAlpha();
			} else {
				mFilterNum = position;
				clickFilterItemOperation(position);
				setTimerToChangeFilterAlpha();
			}
		}
	};

	
    
    /* Calculate camera to preview matrix */
	private void calculateCameraToPreviewMatrix()
	{
		// Rebuilt from scratch on every call because the camera, the orientation or the surface
		// size may have changed; the order is mirror, rotate, scale, then translate.
		camera_to_preview_matrix.reset();
		Camera.getCameraInfo(mCameraState, camera_info);
		
		// Front camera coordinates are mirrored horizontally to match the flipped preview.
		boolean mirror = (camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
		
		camera_to_preview_matrix.setScale(mirror ? -1 : 1, 1);

		// The preview's turn on the screen, as passed to the GPU preview in setupCamera.
		camera_to_preview_matrix.postRotate(mCameraHelper.getCameraDisplayOrientation(this, mCameraState));

		// Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
		// UI coordinates range from (0, 0) to (width, height).
		// This assumes that the view has the same aspect ratio as the camera
		// preview.
		camera_to_preview_matrix.postScale(surfaceView.getWidth() / 2000f,
				surfaceView.getHeight() / 2000f);
		// Example with a 1080x1920 view and a 90 degree turn: driver point (1000, 0) rotates to
		// (0, 1000), scales to (0, 960) and shifts to (540, 1920), the bottom centre.
		camera_to_preview_matrix.postTranslate(surfaceView.getWidth() / 2f,
				surfaceView.getHeight() / 2f);

	}
    
	/**
	 * The factor comes from the shorter side only: a 4000x3000 image with a 200x200 request gives
	 * round(3000/200) = 15; an image already within the request gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    	
	   		int height = options.outHeight;
	   		   int width = options.outWidth;
	   		   int inSampleSize = 1;
	   		   if (height > reqHeight || width > reqWidth) {
	   		       if (width > height) {
	   		     inSampleSize = Math.round((float)height / (float)reqHeight);
	   		       } else {
	   		     inSampleSize = Math.round((float)width / (float)reqWidth);
	   		       }
	   		   }
	   return inSampleSize;
	}
	
	
	/**
	 * Two-pass decode: the first pass reads only the dimensions, the second decodes with the
	 * resulting subsample factor.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
   		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pathName, options);
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(pathName, options);
	}
	
	/* Get the optimal picture size due to different screen density */
	private Size getOptimalPictureSize(List sizes, int w, int h) {
		
		// Called with (screenHeight, screenWidth), so the target is a landscape ratio such as
		// 1920/1080 = 1.78 to match camera sizes; the height is compared against the long screen
		// side.
		final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Example for 1920x1080: 4000x3000 (1.33) is skipped by the ratio test, and 3840x2160
        // (height off by 240) beats 1920x1080 (off by 840).
        int targetHeight = w;

        // Try to find an size match aspect ratio and size
        for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
			Size size = (Size) iterator.next();
			double ratio = (double) size.width / size.height;
			// Sizes more than 0.1 away from the target ratio are skipped in this first pass.
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
		}

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Fallback when no size is near the ratio: the height closest to the target wins
            // whatever its shape; an empty or null list still gives null.
            minDiff = Double.MAX_VALUE;
            for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
            	Size size = (Size) iterator.next();
            	if (Math.abs(size.height - targetHeight) < minDiff) {
            		optimalSize = size;
            		minDiff = Math.abs(size.height - targetHeight);
            	}
            }
        }
        
        return optimalSize;
	}

	/* Get the optimal preview size */
	private Size getOptimalPreviewSize(List sizes, int w, int h, int cameraId) {
        
		// Called with (screenHeight, screenWidth) for a landscape target; a size replaces the best
		// one only when it is strictly closer in both height and width.
		final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff1 = Double.MAX_VALUE;
        double minDiff2 = Double.MAX_VALUE;

        int targetHeight = h;
        int tartgetWidth = w;

        // Try to find an size match aspect ratio and size
        if (Camera.CameraInfo.CAMERA_FACING_BACK == cameraId) {

        	for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
        		Size size = (Size) iterator.next();
        		double ratio = (double) size.width / size.height;
        		if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
        		// Example with target 1920x1080: 1280x720 (off by 360 and 640) is taken first,
        		// then 1920x1080 (off by 0 and 0) replaces it.
        		if (Math.abs(size.height - targetHeight) < minDiff1 && Math.abs(size.width - tartgetWidth) < minDiff2) {
        			optimalSize = size;
        			minDiff1 = Math.abs(size.height - targetHeight);
        			minDiff2 = Math.abs(size.width - tartgetWidth);
        		}
        	}

        	// Cannot find the one match the aspect ratio, ignore the requirement
        	if (optimalSize == null) {
        		minDiff1 = Double.MAX_VALUE;
        		minDiff2 = Double.MAX_VALUE;
        		for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
        			Size size = (Size) iterator.next();
        			if (Math.abs(size.height - targetHeight) < minDiff1 && Math.abs(size.width - tartgetWidth) < minDiff2) {
        				optimalSize = size;
        				minDiff1 = Math.abs(size.height - targetHeight);
        				minDiff2 = Math.abs(size.width - tartgetWidth);
        			}
        		}
        	}
        }
        else {
        	
        	// Front camera: first looks for a size whose height equals the short screen side
        	// exactly, keeping the closest width.
        	for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
                Size size = (Size) iterator.next();
                if (size.height == targetHeight && Math.abs(size.width - tartgetWidth) < minDiff1) {
                    optimalSize = size;
                    minDiff1 = Math.abs(size.width - tartgetWidth);
                }
            }
            
            // minDiff2 is still at its maximum here because the exact-height pass only tracks
            // minDiff1.
            if (optimalSize == null) {
            	
            	for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
            		Size size = (Size) iterator.next();
            		double ratio = (double) size.width / size.height;
            		if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            		if (Math.abs(size.height - targetHeight) < minDiff1 && Math.abs(size.width - tartgetWidth) < minDiff2) {
            			optimalSize = size;
            			minDiff1 = Math.abs(size.height - targetHeight);
            			minDiff2 = Math.abs(size.width - tartgetWidth);
            		}
            	}

            	// Cannot find the one match the aspect ratio, ignore the requirement
            	if (optimalSize == null) {
            		minDiff1 = Double.MAX_VALUE;
            		minDiff2 = Double.MAX_VALUE;
            		for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
            			Size size = (Size) iterator.next();
            			if (Math.abs(size.height - targetHeight) < minDiff1 && Math.abs(size.width - tartgetWidth) < minDiff2) {
            				optimalSize = size;
            				minDiff1 = Math.abs(size.height - targetHeight);
            				minDiff2 = Math.abs(size.width - tartgetWidth);
            			}
            		}
            	}
            	
            } 
            
        }
        
        return optimalSize;
    
	}
	
    /* Check and get the output media file */
    private File getOutputMediaFile(int type)
    {
    	// Temp folder for the raw JPEG: under public Pictures when external storage is mounted,
    	// otherwise in the app's private files directory.
    	File mediaDir = null;
    	
    	/* check for sdcard */
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    		mediaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LOFTCamera_temp");
    	else{
    		mediaDir = new File(getFilesDir(), "LOFTCamera_temp");
    	}
    	
    	if(!mediaDir.exists())
    	{
    		if(!mediaDir.mkdirs())
    		{	
    			// A folder that cannot be created gives null, which makes saveToFile restart the
    			// preview without saving.
    			return null;
    		}
    	}
    	
    	// Names have one-second resolution, so two captures in the same second get the same path.
    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    	File mediaFile = null;
    	
    	if(type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE){
    		mediaFile = new File(mediaDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}else if(type == 2){
    		mediaFile = new File(mediaDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
    	}else{
    		return null;
    	}
    	
    	return mediaFile;
    }
    
    final void clickFlashBtnOperation() {
    	
    	// The front camera is skipped. The next mode comes from the camera's current flash mode
    	// rather than from mFlashState.
    	if(camera != null && Camera.CameraInfo.CAMERA_FACING_FRONT != mCameraState)
        {
        	String flashStr = camera.getParameters().getFlashMode();
        
        	/* off -> on */
        	if(Camera.Parameters.FLASH_MODE_OFF.equals(flashStr))
        	{
        		mFlashState = 1;
        		setFlashMode(1);
        		Toast.makeText(getApplicationContext(), "闪光灯开启", Toast.LENGTH_LONG).show();
        		DATracker.getInstance().trackEvent("\u62cd\u7167\u95ea\u5149\u706f\u5f00\u542f");
        		
        	}
        	/* on -> auto */
        	else if(Camera.Parameters.FLASH_MODE_ON.equals(flashStr))
        	{	
        		mFlashState = 2;
        		setFlashMode(2);
        		Toast.makeText(getApplicationContext(), "自动闪光灯开启", Toast.LENGTH_LONG).show();
        		DATracker.getInstance().trackEvent("\u62cd\u7167\u81ea\u52a8\u95ea\u5149\u706f\u5f00\u542f");
        		
        	}
        	/* auto -> off */
        	else if(Camera.Parameters.FLASH_MODE_AUTO.equals(flashStr))
        	{

        		mFlashState = 0;
        		setFlashMode(0);
        		Toast.makeText(getApplicationContext(), "闪光灯关闭", Toast.LENGTH_LONG).show();
        		DATracker.getInstance().trackEvent("\u62cd\u7167\u95ea\u5149\u706f\u5173\u95ed");
        	}
        }
    }
    
    final void clickFrameBtnOperation() {
    	
    	// Toggles between grid off (0) and grid on (1).
    	if(bFrameOn) mFrameState = 0;
    	else mFrameState = 1;

    	setFrameMode(mFrameState);
    }
    
    
    final void clickCameratransferBtnOperation() {
    	
    	// Switching is ignored while no camera is open.
    	if(camera != null) {
    		
    		DATracker.getInstance().trackEvent("\u62cd\u7167\u524d\u540e\u955c\u5934\u5207\u6362");
    		switchCamera();
    			
        }
    }
    
    final void clickFilterBtnOperation() {
    	
    	// The strip's visibility is the toggle; showing it starts the alpha timer like a filter
    	// click does.
    	if(mScrollView.getVisibility() != View.VISIBLE) {
    		mFilterState = true;
    		mFilterBtn.setImageResource(R.drawable.btn_filter_pressed);
    		mScrollView.setVisibility(View.VISIBLE);
    		mFilterAdapter.setAlpha(false);
    		mFilterAdapter.notifyDataSetChanged();
    		setTimerToChangeFilterAlpha();
    	} else {
    		mFilterState = false;
    		mFilterBtn.setImageResource(R.drawable.btn_filter);
    		mScrollView.setVisibility(View.GONE);
    	}
    }
    
    final void clickFilterItemOperation(int position) {

    	// The type is also kept in mFilterType so the saved picture gets the same preset as the
    	// preview.
    	mFilterType = ((FilterInfo)mFilterGroup.getFilterList().get(position)).type;
    	// The application's GpuImageView builds the filter, and switchFilterTo installs it on the
    	// live preview.
    	switchFilterTo(((LOFTERCamApplication)getApplication()).getGpuImageView().createFilter(mFilterType, 1.0f));
    }
    
    
    final void clickTakePictureBtnOperation() {
    	
    	if (camera == null) return;
    	
    	// Disabled until saveToFile has restarted the preview, so a second tap cannot start an
    	// overlapping capture.
    	btn_takePicButton.setEnabled(false);
    	
    	/*Size Fixed*/
    	Camera.Parameters parameters = camera.getParameters();
        // The picture size is chosen again on every shot, with the same landscape target as the
        // preview.
        Size optimalSize = getOptimalPictureSize(parameters.getSupportedPictureSizes(), screenHeight, screenWidth);
        
    	parameters.setPictureSize(optimalSize.width, optimalSize.height);
    	// Full JPEG quality; the filtered copy is re-encoded later by saveImage.
    	parameters.setJpegQuality(100); // set quality
    	parameters.setPictureFormat(ImageFormat.JPEG); // set image format
    	camera.setParameters(parameters);
    	
    	// No raw callback; the JPEG bytes arrive in MyPictureCallback.
    	camera.takePicture(mShutterCallback, null, mJepgCallback); 
    }
    
    /**
     * Same focus logic as a tap in onTouchEvent; setupCamera calls it with the screen centre so
     * each newly opened camera focuses once.
     */
    private void autoFocusOnce(int x, int y) {
	    
	    if(camera != null)
	    {
	    	camera.cancelAutoFocus();
	    	
	    	// Saves the previous point so a gesture that starts from this touch can restore it.
	    	if(focusPos != null) {
	    		tmpFocusPos.x = focusPos.x;
	    		tmpFocusPos.y = focusPos.y;
	    	}
	    	
	        focusPos.x = (int)x;
	        focusPos.y = (int)y;
	        
    		Camera.Parameters params = camera.getParameters();
	        String currentFocusMode = params.getFocusMode();
	        has_focus_area = false;
	        // Focus areas are set only when the camera supports them and the focus mode is auto,
	        // macro or continuous; otherwise only metering is pointed at the tap.
	        if( params.getMaxNumFocusAreas() != 0 && (currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) ) {
	        	
	    		has_focus_area = true;
	    		
	    		// Half of the indicator's size, so the indicator is centred on the touch point.
	    		int width = (int) this.getResources().getDimension(R.dimen.focus_image_width) / 2;
	    		int height = (int) this.getResources().getDimension(R.dimen.focus_image_height) / 2;
	    		
	        	focus_rectView.layout(x - width, y - height, x + width, y + height);
	        	focus_rectView.setAlpha(255);
	        	ImageUtil.getInstance().viewFadeIn(getApplicationContext(), focus_rectView, 1000);
	        	
		        List<Camera.Area> areas = getAreas(x, y);
		        params.setFocusAreas(areas);
	
		        // The same rectangle also drives metering when supported, so exposure follows the
		        // focused spot.
		        if( params.getMaxNumMeteringAreas() != 0 ) params.setMeteringAreas(areas);
		        try {
			        camera.setParameters(params);
		        } catch (RuntimeException e) {
			    	
		        	e.printStackTrace();
		        }
	        }
	        else if(params.getMaxNumMeteringAreas() != 0 ) {
	        	
		        params.setMeteringAreas(getAreas(x,y));
		        try {
			        camera.setParameters(params);
		        } catch(RuntimeException e) {
			        e.printStackTrace();
		        }
	        }
	    }
	        
    	// Runs even without a camera, because tryAutoFocus checks for one itself.
    	this.tryAutoFocus(false, true);
    	// The indicator dims 4 seconds later through message 1.
    	Message message = new Message();
    	message.what = 1;
    	mHandler.sendMessageDelayed(message, 4000);
	    
    }
    
    private void cancelAutoFocus() {
    	
    	if( camera != null ) {
	    	try {
	    		camera.cancelAutoFocus();
		    }
		    catch(RuntimeException e) {
		    	e.printStackTrace();
		    }
    	}
    }
    
    /**
     * zoomTo calls this after every zoom attempt, so an area chosen by tap does not carry over to
     * the new zoom level.
     */
    public void clearFocusAreas() {
    	
		if( camera != null ) {
			cancelAutoFocus();
			Camera.Parameters parameters = camera.getParameters();
			boolean update = false;
	        if( parameters.getMaxNumFocusAreas() > 0 ) {
	        	// A null list hands area selection back to the camera driver.
	        	parameters.setFocusAreas(null);
	        	update = true;
            }
            if( parameters.getMaxNumMeteringAreas() > 0 ) {
        		parameters.setMeteringAreas(null);
        		update = true;
            }
            // Parameters are sent only if at least one kind of area is supported.
            if( update ) {
            	camera.setParameters(parameters);
            }
            has_focus_area = false;
        }
    }
    
    /**
     * Turns a view point into a 100x100 area in driver coordinates, kept inside -1000..1000 by
     * sliding it rather than shrinking it.
     */
    private ArrayList<Camera.Area> getAreas(float x, float y) {
		
		float [] coords = {x,y};

		// convert the coordinates to match the format passed to Camera.setParameters() for areas
		// first convert from screen space to camera space
		calculatePreviewToCameraMatrix();
		// Example with a 1080x1920 view and a 90 degree turn: a tap at (540, 1900) maps to about
		// (979, 0), so the area 929..1029 is slid back to 900..1000.
		preview_to_camera_matrix.mapPoints(coords);
		float focus_x = coords[0];
		float focus_y = coords[1];

		int focus_size = 50;
		Rect rect = new Rect();
		rect.left = (int)focus_x - focus_size;
		rect.right = (int)focus_x + focus_size;
		rect.top = (int)focus_y - focus_size;
		rect.bottom = (int)focus_y + focus_size;
		if( rect.left < -1000 ) {
			rect.left = -1000;
			rect.right = rect.left + 2*focus_size;
		}
		else if( rect.right > 1000 ) {
			rect.right = 1000;
			rect.left = rect.right - 2*focus_size;
		}
		if( rect.top < -1000 ) {
			rect.top = -1000;
			rect.bottom = rect.top + 2*focus_size;
		}
		else if( rect.bottom > 1000 ) {
			rect.bottom = 1000;
			rect.top = rect.bottom - 2*focus_size;
		}
		ArrayList<Camera.Area> list = new ArrayList<Camera.Area>();
		// 1000 is the highest area weight the camera API accepts.
		list.add( new Camera.Area(rect, 1000) );
		
		return list;
	}
    
    /* Calculate the preview to camera Matrix */
	private void calculatePreviewToCameraMatrix() {
		
		// The forward matrix is recomputed first so the inverse reflects the current camera and
		// surface.
		calculateCameraToPreviewMatrix();
		// If the forward matrix cannot be inverted, as with a zero-size surface, the inverse keeps
		// its previous contents.
		if( !camera_to_preview_matrix.invert(preview_to_camera_matrix) ) {
		}
	}
    
    /* Manually try autofocus */
    private void tryAutoFocus(boolean startup, boolean manual) {
    	
		// Only auto and macro modes get an explicit autoFocus call; other focus modes are left
		// alone.
		if( camera != null && surfaceView != null ) {
			
			Camera.Parameters parameters = camera.getParameters();
			String current_focus_mode = parameters.getFocusMode();
			if( current_focus_mode != null && ( current_focus_mode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || current_focus_mode.equals(Camera.Parameters.FOCUS_MODE_MACRO) ) ) {
				
				String flash_value = parameters.getFlashMode();
				if( startup && flash_value != null && flash_value != Camera.Parameters.FLASH_MODE_OFF ) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
				}
				// The callback only logs the result; nothing else waits on it.
				Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						Log.d("LoftCam", "autofocus complete: " + success);
					}
				};
				try {
					
					camera.autoFocus(autoFocusCallback);
					
				}
				catch(RuntimeException e) {
					// A refused autoFocus call is reported to the same callback as a failed focus.
					autoFocusCallback.onAutoFocus(false, camera);
					Log.e("LoftCam", "runtime exception from autoFocus");
					e.printStackTrace();
				}
			}
		}
	}
    
    /* Take picture callback */
	final class MyPictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			
			// Shows progress in place of the thumbnail until the save listener restores them.
			mProgressBar.setVisibility(View.VISIBLE);
			btn_gallary_show.setVisibility(View.INVISIBLE);
			
			saveToFile(data);
		}
	}
	
	/**
	 * Runs on every capture: writes the raw JPEG, then builds the preset, restarts the preview and
	 * re-enables the shutter button.
	 */
	final void saveToFile(byte[] data) {
		
		File file = getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		
		// When no file can be created, the preview and the shutter button come back at once.
		if(file == null)
		{
			mProgressBar.setVisibility(View.INVISIBLE);
			btn_gallary_show.setVisibility(View.VISIBLE);
			camera.startPreview();
			btn_takePicButton.setEnabled(true);
		}
		else
		{
			// Write errors are only printed; processing goes on with whatever was written.
			FileOutputStream fos = null;
			try{
				fos = new FileOutputStream(file);
					
				fos.write(data);
				fos.close();
					
			}catch(FileNotFoundException e){
				e.printStackTrace();
					
			}catch(IOException e) {
				e.printStackTrace();
				try {
					fos.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}

			// Reports the filter index of every capture, plus a separate event when a filter other
			// than the first is used.
			DATracker.getInstance().trackEvent("\u5b9e\u65f6\u6ee4\u955c" + mFilterNum);
			if(mFilterNum != 0) {
				DATracker.getInstance().trackEvent("\u542f\u52a8\u5b9e\u65f6\u6ee4\u955c\u4f7f\u7528\u6b21\u6570");
			}
			

			LOFTERCamApplication app = (LOFTERCamApplication)getApplication();
			
			/*Save and add filter to the pic*/
			app.getGpuImageView().setImage(ImageUtil.getInstance().getImageContentUri(getApplicationContext(), file));
			
			// A new document per capture, because setPictureAttribute adds the root element and a
			// document can hold only one.
			org.dom4j.Document document = org.dom4j.DocumentHelper.createDocument();
			resizeBitmap(document);
	    	// The preset built by resizeBitmap carries the filter type, ratio and crop.
	    	app.getGpuImageView().applyPreset(document, false);
			// Uses the sensor-derived rotation at capture time, not the preview orientation.
			app.getGpuImageView().setImageRotation(displayOrientation);
			
			// The output name is the current time in milliseconds, in a folder under public
			// Pictures; the listener restores the thumbnail area either way.
			app.getGpuImageView().saveImage(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LOFTCamera").getPath(),
					"" + System.currentTimeMillis() + ".jpg", new SaveListener() {
						
				@Override
				public void onSuccess(Uri uri) {
					
					mProgressBar.setVisibility(View.INVISIBLE);
					btn_gallary_show.setVisibility(View.VISIBLE);
					
					
					// The content URI is resolved to a file path so the thumbnail can be decoded
					// from disk.
					String filePath = getPathWithUri(uri);
	                
					if (filePath != null) {
						gallary_thumbnail = decodeSampledBitmapFromFile(filePath, 200, 200);
	                    btn_gallary_show.setImageBitmap(gallary_thumbnail);
					}
					else {
	                    Toast.makeText(TakePictureActivity.this, "无法获取缩略图", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure() {
					mProgressBar.setVisibility(View.INVISIBLE);
					btn_gallary_show.setVisibility(View.VISIBLE);
				}
			}, 0);
				
			// The shutter animation plays while the filtered image is still being saved.
			surfaceView.startAnimation(mTakePictureAnim);

	    	// The preview must be restarted because it stops after takePicture.
	    	camera.startPreview();
			
			surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			
			// The button comes back before the filtered save has finished.
			btn_takePicButton.setEnabled(true);
		}
	}
	
    /**
     * Reads the DATA column of the first row; an empty result gives null. loadInBackground runs
     * the query on the calling thread here.
     */
    final String getPathWithUri(Uri uri) {
		
    	String[] proj = { MediaStore.Images.Media.DATA };         
        CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);         
        @SuppressWarnings("deprecation")
		Cursor cursor = loader.loadInBackground();         
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);         
        String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
	}
    
	/* Init filter list */
    private void initFilterPreview() {
    	
		// The first filter in the group is the default type until setAdapterFormat restores the
		// saved one.
		mTypeList = Filters.getFilterList();
        mFilterGroup = new FilterGroup(mTypeList);
        mFilterType = ((FilterInfo)mFilterGroup.getFilterList().get(0)).type;
        
		mFilterAdapter = new FilterAdapter(this);
		mFilterAdapter.setAlpha(false);
		mFilterGridView.setAdapter(mFilterAdapter);
		
        // The grid becomes a single row of 60dp columns inside the horizontal scroll view; for
        // example 20 filters at density 3 give a 3600-pixel-wide grid of 180-pixel columns.
        int size = mFilterGroup.getFilterCount();
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int)(size * (60) * density);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mFilterGridView.setLayoutParams(param);
        int stretchWidth = (int)(60 * density);
        mFilterGridView.setColumnWidth(stretchWidth);
        mFilterGridView.setStretchMode(GridView.NO_STRETCH);
        mFilterGridView.setNumColumns(size);
        // A transparent selector leaves item highlighting to the adapter's own selection and alpha
        // state.
        mFilterGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mFilterGridView.setOnItemClickListener(mItemClickListener);
        mFilterGridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A cancel arrives when the scroll view takes over a drag, so the strip is treated
				// like a fresh interaction and the alpha timer restarts.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					mFilterAdapter.setAlpha(false);
					mFilterAdapter.notifyDataSetChanged();
					setTimerToChangeFilterAlpha();
				}
				// Returning false lets the grid handle clicks as usual.
				return false;
			}
		});
    }
    
    /**
     * Picks the crop for the preset from the gallery's selected item: 2 uses the square frame, 0
     * the 4:3 frame, 1 no crop. The front camera always gets no crop.
     */
    private void resizeBitmap(org.dom4j.Document	document) {

    	long id = picScaleGallery.getSelectedItemId();
    	
    	if (mCameraState == Camera.CameraInfo.CAMERA_FACING_BACK) {
    		
    		if (id == 2 && rect1_1 != null) {
    	    	setPictureAttribute(document, rect1_1);
    		}
    		else if (id == 0 && rect4_3 != null) {
    	    	setPictureAttribute(document, rect4_3);
    		}
    		else if (id == 1) {
    			setPictureAttribute(document, null);
    		}
    	}
    	else {
			setPictureAttribute(document, null);
    	}
    }
    
    private void startTimer() {
        // Timer and task are created lazily. A TimerTask can be scheduled only once and a
        // cancelled Timer accepts no new tasks, which is why stopTimer discards both first.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread, so it only posts message 291 for the main thread
                    // to handle.
                    mHandler.sendEmptyMessage(291);
                }
            };
        }

        if (mTimer != null && mTimerTask != null ) {
            mTimer.schedule(mTimerTask, mTimeDelay);
        }
    }
    
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    
	/**
	 * Each call pushes the alpha change to 2 seconds after the latest interaction.
	 */
	final void setTimerToChangeFilterAlpha() {
		stopTimer();
		startTimer();
	}
    
    /* Lay out the scale masks and grid lines, and compute the normalized crop rects */
    private void setScaleSizeLayout() {
    
    	// Vertical space left over for the 4:3 and 1:1 frames after a 92dp bottom strip; for
    	// example 1080x1920 at density 3 gives 1920-1440-276 = 204 and 1920-1080-276 = 564 pixels.
    	int deltaHLeft43 = screenHeight - (int)(screenWidth / 0.75f) -ImageUtil.getInstance().dp2pix(getApplicationContext(), 92);
    	int deltaHLeft11 = screenHeight - screenWidth -ImageUtil.getInstance().dp2pix(getApplicationContext(), 92);
    	
    	
    	// With more than 100dp spare, the frame is centred in the space above the strip, using a
    	// top mask and a taller bottom mask; otherwise the frame sits at the top.
    	if( deltaHLeft43 > ImageUtil.getInstance().dp2pix(getApplicationContext(), 100)) {
    		
    		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ImageUtil.getInstance().dp2pix(getApplicationContext(), 92) + deltaHLeft43/2);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	mScale0Layout.setLayoutParams(layoutParams);
	    	
	    	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, deltaHLeft43/2);
	    	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	mScale0TopLayout.setLayoutParams(layoutParams);
	    	
	    	
	    	// Frame rect in pixels first, which the grid overlay layout uses, then divided into
	    	// screen fractions.
	    	rect4_3 = new RectF(0, deltaHLeft43/2, screenWidth, screenHeight - deltaHLeft43/2 - ImageUtil.getInstance().dp2pix(getApplicationContext(), 92));
	    	
	    	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(rect4_3.bottom - rect4_3.top));
	    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	layoutParams.setMargins((int)rect4_3.left, (int)rect4_3.top, 0, 0);
	    	gridLine0.setLayoutParams(layoutParams);
	    	
	    	rect4_3.left = rect4_3.left / screenWidth;
	    	rect4_3.right = rect4_3.right / screenWidth;
	    	rect4_3.top = rect4_3.top / screenHeight;
	    	rect4_3.bottom = rect4_3.bottom / screenHeight;
	    	
    	} else {
    		
    		// In the example 204 is below 300, so the bottom mask is 1920-1440 = 480 pixels and
    		// the 4:3 frame spans rows 0..1440, fractions 0 to 0.75.
    		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenHeight - (int)(screenWidth / 0.75f));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	mScale0Layout.setLayoutParams(layoutParams);
	    	
	    	mScale0TopLayout.setBackgroundColor(Color.TRANSPARENT);
	    	
	    	rect4_3 = new RectF(0, 0, screenWidth, screenHeight - deltaHLeft43 - ImageUtil.getInstance().dp2pix(getApplicationContext(), 92));
	    	
	    	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(rect4_3.bottom - rect4_3.top));
	    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	layoutParams.setMargins((int)rect4_3.left, (int)rect4_3.top, 0, 0);
	    	gridLine0.setLayoutParams(layoutParams);
	    	
	    	rect4_3.left = rect4_3.left / screenWidth;
	    	rect4_3.right = rect4_3.right / screenWidth;
	    	rect4_3.top = rect4_3.top / screenHeight;
	    	rect4_3.bottom = rect4_3.bottom / screenHeight;
    	}
    	
        if( deltaHLeft11 > ImageUtil.getInstance().dp2pix(getApplicationContext(), 100)) {
        
        	// In the example 564 exceeds 300, so the bottom mask is 276+282 = 558, the top mask
        	// 282, and the square covers rows 282..1362.
        	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ImageUtil.getInstance().dp2pix(getApplicationContext(), 92) + deltaHLeft11/2);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mScale2Layout.setLayoutParams(layoutParams);
			
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, deltaHLeft11/2);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mScale2TopLayout.setLayoutParams(layoutParams);
	    	
	    	
	    	rect1_1 = new RectF(0, deltaHLeft11/2, screenWidth, screenHeight - deltaHLeft11/2 - ImageUtil.getInstance().dp2pix(getApplicationContext(), 92));
	    	
	    	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(rect1_1.bottom - rect1_1.top));
	    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	layoutParams.setMargins((int)rect1_1.left, (int)rect1_1.top, 0, 0);
	    	gridLine2.setLayoutParams(layoutParams);
	    	
	    	// Read in pixels before normalising; onCreate uses it to place the exposure bar, so
	    	// this method must run before that setup.
	    	seekBarCenterY = (int)rect1_1.centerY();
	    	
	    	// 282/1920 = 0.147 and 1362/1920 = 0.709 in the example.
	    	rect1_1.left = rect1_1.left / screenWidth;
	    	rect1_1.right = rect1_1.right / screenWidth;
	    	rect1_1.top = rect1_1.top / screenHeight;
	    	rect1_1.bottom = rect1_1.bottom / screenHeight;
    	
        } else {
        	
        	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenHeight - screenWidth);
    		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	mScale2Layout.setLayoutParams(layoutParams);
	    	
	    	mScale0Layout.setBackgroundColor(Color.TRANSPARENT);
	    	
	    	rect1_1 = new RectF(0, 0, screenWidth, screenHeight - deltaHLeft11 - ImageUtil.getInstance().dp2pix(getApplicationContext(), 92));
	    	
	    	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(rect1_1.bottom - rect1_1.top));
	    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	layoutParams.setMargins((int)rect1_1.left, (int)rect1_1.top, 0, 0);
	    	gridLine2.setLayoutParams(layoutParams);
	    	
	    	seekBarCenterY = (int)rect1_1.centerY();
	    	
	    	rect1_1.left = rect1_1.left / screenWidth;
	    	rect1_1.right = rect1_1.right / screenWidth;
	    	rect1_1.top = rect1_1.top / screenHeight;
	    	rect1_1.bottom = rect1_1.bottom / screenHeight;
        	
        }
    }
    
    /* Set attribute for picture*/
    private void setPictureAttribute(org.dom4j.Document	document, RectF rect) {

    	document.setXMLEncoding("utf-8");
    	document.addElement("param");
    	
    	org.dom4j.Element root = document.getRootElement();
    	root.addElement("PRESET");
    	
    	root.element("PRESET").addAttribute("type", mFilterType.toString());
    	root.element("PRESET").addAttribute("ratio", ""+100);
    	
    	if (rect != null) {
			// The frame is in fractions of the turned picture, and GPUImageView crops before it
			// turns by displayOrientation, so the frame is mapped back with the editor's mapping.
			rect = ImageRenderActivity.unturnedCrop(rect, displayOrientation);
			root.addElement("CROP");
			root.element("CROP").addAttribute("left", "" + rect.left);
			root.element("CROP").addAttribute("right", "" + rect.right);
			root.element("CROP").addAttribute("top", "" + rect.top);
			root.element("CROP").addAttribute("bottom", "" + rect.bottom);
		}
    	else {
			// No frame means the full picture, 0 to 1 on both axes.
			root.addElement("CROP");
			root.element("CROP").addAttribute("left", "" + 0.0);
			root.element("CROP").addAttribute("right", "" + 1.0);
			root.element("CROP").addAttribute("top", "" + 0.0);
			root.element("CROP").addAttribute("bottom", "" + 1.0);
    	}
    }

    /* init flash, Frame, etc. */
    private void setAdapterFormat() {

		// Runs in onCreate before any camera is open, so setFlashMode changes nothing yet;
		// setupCamera applies mFlashState later.
		mFlashState = mPreferences.getInt("loft_flash_mode", 0);
        setFlashMode(mFlashState);

		mFrameState = mPreferences.getInt("loft_focus_mode", 0);
        setFrameMode(mFrameState);
        
        // Read here and used by onResume to open the same camera as last time.
        mCameraState = mPreferences.getInt("loft_camera_mode", Camera.CameraInfo.CAMERA_FACING_BACK);
        
        // Defaults to full screen (index 1).
        mSizeState = mPreferences.getInt("loft_size_mode", 1);
        setSizeMode(mSizeState);

		mFilterNum = mPreferences.getInt("loft_filter_num", 0);
        // Needs the adapter from initFilterPreview, which onCreate runs first.
        setFilterNum(mFilterNum);
    
		mFilterState = mPreferences.getBoolean("loft_filter_mode", false);
    	// When nothing is saved, the strip's current offset is kept.
    	mScrollViewX = mPreferences.getInt("loft_scrollview_x", mScrollView.getScrollX());
    	mScrollViewY = mPreferences.getInt("loft_scrollview_y", mScrollView.getScrollY());
        setFilterState(mFilterState);
    }
    
    private void setFilterNum(int filterNum) {
    	
    	// Selects the item, redraws the strip and installs the matching GPU filter.
    	if(mFilterAdapter != null) {
			mFilterAdapter.setSelection(filterNum);
			mFilterAdapter.notifyDataSetChanged();
			clickFilterItemOperation(filterNum);
    	}
    }
    
    private void setFilterState(boolean bState) {
    	
    	if (bState && mScrollView != null) {
    		mFilterBtn.setImageResource(R.drawable.btn_filter_pressed);
    		mScrollView.setVisibility(View.VISIBLE);
    		mFilterAdapter.setAlpha(false);
    		mFilterAdapter.notifyDataSetChanged();
    		setTimerToChangeFilterAlpha();
    	} else {
    		mFilterBtn.setImageResource(R.drawable.btn_filter);
    	}
    	// The scroll-back runs 500 ms later, after onCreate has returned, whether or not the strip
    	// is shown.
    	mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(mScrollView != null)
					mScrollView.smoothScrollTo(mScrollViewX, mScrollViewY);
			}
		}, 500);
    }

    private void setFlashMode(int mode) {
    	
    	// Does nothing at all, not even the button image, while no camera is open.
    	if(camera != null)
    	{
    		Camera.Parameters parameter = camera.getParameters();
    		switch (mode)
    		{
	    		case 1:
	    			mFlashBtn.setBackgroundResource(R.drawable.btn_flash_on);
	    			// A null flash mode means the camera reports no flash mode, so only the button
	    			// image changes.
	    			if(parameter.getFlashMode() != null)
	    				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
	    			break;
	    			
	    		case 2:
	    			mFlashBtn.setBackgroundResource(R.drawable.btn_flash_auto);
	    			if(parameter.getFlashMode() != null)
	    				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
	    			break;
	    			
	    		default:
	    			mFlashBtn.setBackgroundResource(R.drawable.btn_flash_off);
	    			if(parameter.getFlashMode() != null)
	    				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    			break;
    		}
    		camera.setParameters(parameter);
    	}
    		 
    }
    
    private void setFrameMode(int mode) {
    	
	    	// Grid on shows only the overlay for the current frame; grid off hides all three.
	    	switch (mode)
	    	{
		    	case 1:
		    		bFrameOn = true;
		    		mFrameBtn.setBackgroundResource(R.drawable.btn_focus_on);
		    		
		    		int i = picScaleGallery.getSelectedItemPosition();
		    		if (i == 0) gridLine0.setVisibility(View.VISIBLE);
		    		else if (i == 1) gridLine1.setVisibility(View.VISIBLE);
		    		else if (i == 2) gridLine2.setVisibility(View.VISIBLE);
		    		break;
		    		
		    	default:
		    		bFrameOn = false;
		    		mFrameBtn.setBackgroundResource(R.drawable.btn_focus_auto);
		    		gridLine0.setVisibility(View.INVISIBLE);
		    		gridLine1.setVisibility(View.INVISIBLE);
		    		gridLine2.setVisibility(View.INVISIBLE);
		    		break;
	    	}
    }
    
    /**
     * Any value other than 0, 1 or 2 falls back to full screen. setSelection later fires
     * onItemSelected, which sets mSizeState.
     */
    private void setSizeMode(int mode) {
    	
    	switch (mode) {
    	
		    case 0:
		    	picScaleGallery.setSelection(0);
		    	currentScaleIdx = 0;
		    	break;
		    	
		    case 1:
		    	picScaleGallery.setSelection(1);
		    	currentScaleIdx = 1;
		    	break;
		    	
		    case 2:
		    	
		    	picScaleGallery.setSelection(2);
		    	currentScaleIdx = 2;
		    	break;
		    	
		    	default:
		    		picScaleGallery.setSelection(1);
		    		currentScaleIdx = 1;
		    	   	break;
    	}
    }
    
    /**
     * Called from onPause; commit writes synchronously before the camera is released.
     */
    private void saveState() {
    	
		mEditor.putInt("loft_flash_mode", mFlashState);
		mEditor.putInt("loft_focus_mode", mFrameState);
		mEditor.putInt("loft_camera_mode", mCameraState);
		mEditor.putInt("loft_size_mode", mSizeState);
		
		mEditor.putBoolean("loft_filter_mode", mFilterState);
		mEditor.putInt("loft_filter_num", mFilterNum);
		mEditor.putInt("loft_scrollview_x", mScrollViewX);
		mEditor.putInt("loft_scrollview_y", mScrollViewY);
		mEditor.commit();
    }
    
    private void switchFilterTo(final GPUImageFilter filter) {
        // The filter is replaced only when it differs by equals, or when none is installed yet.
        if (mFilter == null
                || (filter != null && !mFilter.equals(filter))) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
        }
    }
    
    /* Switch camera to front/back */
    private void switchCamera() {
    	
    	int n = Camera.getNumberOfCameras();
    	
    	// With one camera or none, the toggle only shows a message.
    	if(n <= 1)
    	{
    		Toast.makeText(this, "无其他摄像头可供切换", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	// The current camera is released before another is opened.
    	releaseCamera();
    	
    	// Ids cycle in order; with two cameras, 0 and 1 alternate.
    	mCameraState = (mCameraState + 1)%n;
    	
    	setupCamera(mCameraState);
    	
    }
    
	public void scaleZoom(float scaleFactor) {
		if( zoom_ratios != null ) {
			DATracker.getInstance().trackEvent("\u62cd\u7167\u7126\u8ddd\u53d8\u6362");
			// The target is the current ratio times the pinch factor; for example ratios 100, 110,
			// 120, 130 at index 2 and factor 1.05 give 1.26.
			float zoom_ratio = zoom_ratios.get(zoom_factor)/100.0f * scaleFactor;
			Log.i("LoftCam", "ratio = " + String.valueOf(zoom_ratio));
			int new_zoom_factor = zoom_factor;
			// Targets at or below 1x go to index 0, and targets at or above the largest ratio go
			// to the top index.
			if( zoom_ratio <= 1.0f ) {
				new_zoom_factor = 0;
			}
			else if( zoom_ratio >= zoom_ratios.get(max_zoom_factor)/100.0f ) {
				new_zoom_factor = max_zoom_factor;
			}
			else if( scaleFactor > 1.0f ) {
				// zooming in
				new_zoom_factor = zoom_factor;
				// Zooming in takes the first ratio at or above the target (1.30 at index 3 in the
				// example), so each pinch event moves at least one step.
				for(int i=zoom_factor;i<zoom_ratios.size();i++) {
					if( zoom_ratios.get(i)/100.0f >= zoom_ratio ) {
						new_zoom_factor = i;
						break;
					}
				}
			}
			else {
				// zooming out
				new_zoom_factor = zoom_factor;
				// Zooming out walks down to the first ratio at or below the target; factor 0.95
				// from index 2 gives 1.14 and lands on index 1.
				for(int i=zoom_factor;i>=0;i--) {
					if( zoom_ratios.get(i)/100.0f <= zoom_ratio ) {
						new_zoom_factor = i;
						break;
					}
				}
			}

			zoomTo(new_zoom_factor, true);
			
		}
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			boolean handled = false;
			
			// Pinches count only when the open camera supports zoom; the gesture flag stops the
			// touch from being used as a focus tap.
			if( camera != null && camera.getParameters().isZoomSupported() ) {
				bGestured = true;
					scaleZoom(detector.getScaleFactor());
				handled = true;
			}
			return handled;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			bGestured = false;
		}
	}
    
  
  @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_computation);
		
		// The tracker must be enabled before any trackEvent call in the listeners.
		DATracker.enableTracker(this, "YOUR_DATRACKER_APP_KEY","1.1.0", "\u8c4c\u8c46\u835a");
		
		// Allocated before any touch, because autoFocusOnce and onTouchEvent write into them.
		focusPos = new Point();
		tmpFocusPos = new Point();
		
		screenHeight = ImageUtil.getInstance().getWindowHeight(this);
		screenWidth = ImageUtil.getInstance().getWindowWidth(this);
		
		mJepgCallback = new MyPictureCallback();
		
        gridLine0 = (AssistGridView)findViewById(R.id.gridView0);
        gridLine1 = (AssistGridView)findViewById(R.id.gridView1);
        gridLine2 = (AssistGridView)findViewById(R.id.gridView2);
        mScale0Layout = (LinearLayout)findViewById(R.id.cam09);
        mScale0TopLayout = (LinearLayout)findViewById(R.id.canm12);
        mScale1Layout = (LinearLayout)findViewById(R.id.cam34);
        mScale2Layout = (LinearLayout)findViewById(R.id.cam11);
        mScale2TopLayout = (LinearLayout)findViewById(R.id.cam13);
    
        // Must run before the exposure bar setup, which reads seekBarCenterY.
        setScaleSizeLayout();
        
        mFlashBtn = ((Button)findViewById(R.id.btn_flashlight));
        mFlashBtn.setOnClickListener(mViewClickListener);
        mFrameBtn = ((Button)findViewById(R.id.btn_focus));
        mFrameBtn.setOnClickListener(mViewClickListener);
        mCameraBtn = ((Button)findViewById(R.id.btn_cameratransfer));
        mCameraBtn.setOnClickListener(mViewClickListener);	
        
        
        focus_rectView = (ImageView)findViewById(R.id.focusView);
        exposureSeekBar = (StartPointSeekBar)findViewById(R.id.exposureBar);
        // The bar is four fifths of the screen wide, placed at half the width and about at the 1:1
        // frame's centre height.
        exposureSeekBar.setDefaultWidth(screenWidth * 4 / 5);
        exposureSeekBar.setX(screenWidth/2);
        exposureSeekBar.setY(seekBarCenterY - 20);
        exposureSeekBar.setThumbImage("btn_exposure");
        // Range -100..100, matching the division by 100 in the bar listener.
        exposureSeekBar.setRange(-100,100);
        exposureSeekBar.setBackgroundColor(Color.TRANSPARENT);
        exposureSeekBar.setAlpha(150);
        exposureSeekBar.invalidate();
        exposureSeekBar.setOnSeekBarChangeListener(exposureSeekbarListener);
        
        picScaleGallery = (Gallery)findViewById(R.id.pic01);
        mScaleAdapter = new CameraSizeAdapter(this);
        picScaleGallery.setAdapter(mScaleAdapter);
        picScaleGallery.setOnItemSelectedListener(mItemSelectedListener);
      
        btn_gallary_show = (ImageView)findViewById(R.id.btn_gallary_show);
        
        LOFTERCamApplication app = (LOFTERCamApplication)getApplication();
        ArrayList<String> arrayList = app.GetImagePathListForFileInfo();
        // The thumbnail shows the first path the application reports, if any.
        if (arrayList != null && arrayList.size() > 0) {
        		gallary_thumbnail = decodeSampledBitmapFromFile(arrayList.get(0), 200, 200);
               	btn_gallary_show.setImageBitmap(gallary_thumbnail);
        }
        
        btn_gallary_show.setOnClickListener(mViewClickListener);
        
        mProgressBar = (ProgressBar)findViewById(R.id.progress_horizontal_savepic);
        mProgressBar.incrementProgressBy(5);

        btn_takePicButton = (Button)findViewById(R.id.btn_takePic);
        btn_takePicButton.setOnClickListener(mViewClickListener);
        
        mFilterBtn = (ImageView)findViewById(R.id.btn_filter);
        mFilterBtn.setOnClickListener(mViewClickListener);
        
        mScrollView = (HorizontalScrollView)findViewById(R.id.folat_scrollview);
    	mFilterGridView = (GridView)findViewById(R.id.filter_gridview);
        
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
        gestureDetector = new android.view.GestureDetector(mGestureListener);

		mGPUImage = new GPUImage(this);
		surfaceView = (GLSurfaceView) findViewById(R.id.surfaceview);
		mGPUImage.setGLSurfaceView(surfaceView);
		
        mCameraHelper = new CameraHelper(this);

        mTakePictureAnim = AnimationUtils.loadAnimation(this, R.anim.camera_shutter_finish);
        
        // Must precede setAdapterFormat, which selects a filter through the adapter.
        initFilterPreview();
        
        mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				
				// Unknown orientation, such as a phone lying flat, leaves the last rotation in
				// place.
				if(orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
				
				Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(mCameraState, info);

                // Rounds to the nearest quarter turn: 50 becomes 90, 314 becomes 270, and 350
                // becomes 360.
                orientation = (orientation + 45) / 90 * 90;
                int rotation = 0;
                // With a sensor orientation of 90 and a device turn of 270, a back camera gives
                // (90+270)%360 = 0, and a front camera with sensor orientation 270 gives
                // (270-270+360)%360 = 0.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rotation = (info.orientation - orientation + 360) % 360;
                } else {  // back-facing camera
                    rotation = (info.orientation + orientation) % 360;
                }
                
                displayOrientation = rotation;
            
			}
		};

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        if(mPreferences != null) {
        
        	setAdapterFormat();
        
        }
        

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode)
		{
		
		    // The first press of this key takes a picture directly, without the size setup or
		    // button disabling that the shutter button does.
		    case 27:
			    if(camera != null)
			    {
				    if(event.getRepeatCount() == 0)
				    {
					    camera.takePicture(mShutterCallback, null, mJepgCallback);
				    }
			    }   
			    break;      
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		
		// Settings are saved before the camera is released so the saved state matches what was in
		// use.
		if (mOrientationListener != null) mOrientationListener.disable();
		
		DATracker.getInstance().close();

		saveState();
		
		// Releasing in onPause frees the camera for other apps; onResume opens it again.
		releaseCamera();

		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending alpha timer so no message 291 arrives after the activity is gone.
		stopTimer();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (mOrientationListener != null) mOrientationListener.enable();

		setupCamera(mCameraState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// One finger goes to the scroll detector and two fingers to the pinch detector; other
		// counts reach neither.
		if(1 == event.getPointerCount()) {
			gestureDetector.onTouchEvent(event);
		}else if(2 == event.getPointerCount()) {
			scaleGestureDetector.onTouchEvent(event);
		}
		
		// While gesturing, the focus point and indicator go back to the previous tap; areas
		// already sent to the camera on the down event stay.
		if( scaleGestureDetector.isInProgress() || bGestured) {
			
			if(tmpFocusPos != null) {
				focusPos.x = tmpFocusPos.x;
				focusPos.y = tmpFocusPos.y;
				
				int width = (int) this.getResources().getDimension(R.dimen.focus_image_width) / 2;
				int height = (int) this.getResources().getDimension(R.dimen.focus_image_height) / 2;
				
				focus_rectView.layout(focusPos.x - width, focusPos.y - height, focusPos.x + width, focusPos.y + height);
				ImageUtil.getInstance().viewFadeIn(getApplicationContext(), focus_rectView, 1000);
			}
			
			focus_rectView.setVisibility(View.INVISIBLE);
			
		} else {
			
			switch (event.getAction()) {

				// Same logic as autoFocusOnce: focus or metering areas at the touch point, then
				// autofocus and a dim message 4 seconds later.
				case MotionEvent.ACTION_DOWN: {
					
					if(camera != null)
					{
						camera.cancelAutoFocus();
						if(focusPos != null) {
							tmpFocusPos.x = focusPos.x;
							tmpFocusPos.y = focusPos.y;
						}
						
						focusPos.x = (int)event.getX();
						focusPos.y = (int)event.getY();
						
						Camera.Parameters params = camera.getParameters();
						String currentFocusMode = params.getFocusMode();
						has_focus_area = false;
						if( params.getMaxNumFocusAreas() != 0 && (currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || currentFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) ) {
							
							has_focus_area = true;
							
							int width = (int) this.getResources().getDimension(R.dimen.focus_image_width) / 2;
							int height = (int) this.getResources().getDimension(R.dimen.focus_image_height) / 2;
							
							focus_rectView.layout((int)(event.getX() - width), (int)(event.getY() - height), (int)(event.getX() + width), (int)(event.getY() + height));
							focus_rectView.setAlpha(255);
							ImageUtil.getInstance().viewFadeIn(getApplicationContext(), focus_rectView, 1000);
							
							List<Camera.Area> areas = getAreas(event.getX(), event.getY());
							params.setFocusAreas(areas);
							
							if( params.getMaxNumMeteringAreas() != 0 ) params.setMeteringAreas(areas);
							try {
								camera.setParameters(params);
							} catch (RuntimeException e) {
								Log.d("LoftCam", "failed to set parameters for focus area");
								e.printStackTrace();
							}
						}
						else if(params.getMaxNumMeteringAreas() != 0 ) {
							
							params.setMeteringAreas(getAreas(event.getX(), event.getY()));
							try {
								camera.setParameters(params);
							} catch(RuntimeException e) {
								e.printStackTrace();
							}
						}
					}
					
					tryAutoFocus(false, true);
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessageDelayed(message, 4000);
					break;
				}
				
				// Lifting the finger schedules the exposure bar fade and clears all gesture flags.
				case MotionEvent.ACTION_UP: {
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessageDelayed(message, 2000);	
					bGestured = false;
					bScrollH = false;
					bScrollV = false;
					break;
				}
			}
			
		}
	   
	    // Every touch is consumed by this activity.
	    return true;
	}
    
    /* Setup camera and set the layout */
    public void setupCamera(int cameraState){
    	
    	// If opening fails, the method returns and everything else is left as it was.
    	camera = getCameraInstance(cameraState);
    	if (camera == null) return;
    	Camera.Parameters params = camera.getParameters();
    	
    	params.setPreviewFormat(ImageFormat.NV21);
    	// The swapped screen size gives a landscape target, since preview sizes are listed in
    	// landscape.
    	previewSize = getOptimalPreviewSize(params.getSupportedPreviewSizes(), screenHeight, screenWidth, cameraState);
    	
    	params.setPreviewSize(previewSize.width, previewSize.height);
    	
    	camera.setParameters(params);
    	
        // Compares width/height of the screen with height/width of the preview; for example
        // 1080/1920 = 0.5625 matches 1920x1080, but 1440x1080 gives 0.75.
        double screenRatio = (double)screenWidth / (double)screenHeight;
        double cameraRatio = (double)previewSize.height / previewSize.width;
        
        if (screenRatio - cameraRatio > 0.1 || screenRatio - cameraRatio < -0.1) {
        
        	// On a mismatch the surface is screen-wide and as tall as the preview ratio needs,
        	// centred; 0.75 gives 1080x1440.
        	RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(screenWidth,(int)(screenWidth / cameraRatio));
        	layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        	surfaceView.setLayoutParams(layout);
        	mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        } else {
        	
        	RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        	layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        	surfaceView.setLayoutParams(layout);
        	mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        }
        
        // The front camera gets flash off and the full-screen frame, and its frame gallery is
        // hidden.
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraState) {
        	setFlashMode(0);
        	picScaleGallery.setSelection(1);
        	picScaleGallery.setVisibility(View.INVISIBLE);
        }
        else {
        	setFlashMode(mFlashState);
        	picScaleGallery.setSelection(mSizeState);
        	picScaleGallery.setVisibility(View.VISIBLE);
        }
        
        // This local shadows the field of the same name; the field holds the capture rotation from
        // the orientation listener.
        int displayOrientation = mCameraHelper.getCameraDisplayOrientation(this, mCameraState);
        CameraInfo2 info = new CameraInfo2();
        mCameraHelper.getCameraInfo(mCameraState, info);
        boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Front cameras are mirrored in the GPU preview, matching the mirroring in the focus
        // matrix.
        mGPUImage.setUpCamera(camera, displayOrientation, flipHorizontal, false);
        
		// Zoom state is read again for each camera because ranges differ between cameras.
		if( params.isZoomSupported() ) {
			zoom_ratios = params.getZoomRatios();
			max_zoom_factor = params.getMaxZoom();
			zoom_factor = params.getZoom();
		} else {
			zoom_ratios = null;
		}
        
        min_exposure = params.getMinExposureCompensation();
    	max_exposure = params.getMaxExposureCompensation();
    	
    	// Focuses once at the screen centre when the camera opens.
    	autoFocusOnce((int)(screenWidth / 2), (int)(screenHeight / 2));
    	
    }
    
    public void releaseCamera(){
    	
    	// The preview callback is cleared before release, and the field is nulled so later checks
    	// see that no camera is open.
    	if(camera != null)
    	{
    		camera.stopPreview();
    		camera.setPreviewCallback(null);
    		camera.release();
    		camera = null;
    	}
    }
    
    private Camera getCameraInstance(int cameraState){

    	Camera c = null;
    	try{
    		
    		// Any failure, for example a camera already in use, gives null instead of an
    		// exception.
    		c = mCameraHelper.openCamera(cameraState);
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return c;
    }


	/**
	 * One zoom step at a time, within 0..max_zoom_factor.
	 */
	public void zoomIn() {
		
		if( zoom_factor < max_zoom_factor) {
			zoomTo(zoom_factor+1, true);
		}
	}
	public void zoomOut() {
		
		if( zoom_factor > 0 ) {

			zoomTo(zoom_factor-1, true);
		}
	}

	/**
	 * The target is clamped to the valid range, and the index changes only if the camera accepted
	 * the new parameters.
	 */
	public void zoomTo(int new_zoom_factor, boolean smooth_zoom) {

		if( new_zoom_factor < 0 ) {
			new_zoom_factor = 0;
		}
		if( new_zoom_factor > max_zoom_factor ) {
			new_zoom_factor = max_zoom_factor;
		}
		if( new_zoom_factor == zoom_factor ) {
			return;
		}
		if( camera != null ) {
				Camera.Parameters parameters = camera.getParameters();
				if( parameters.isZoomSupported() ) {
					parameters.setZoom(new_zoom_factor);
					try {
						camera.setParameters(parameters);
						zoom_factor = new_zoom_factor;
					} catch(RuntimeException e) {
						e.printStackTrace();
					}
					
					// Areas are cleared even when the zoom change was rejected.
					clearFocusAreas();
				}
		}
	}
	
	public void setExposure(int exposure) {
		
		if( camera != null ) {
			// A range of 0 to 0 means the camera offers no exposure compensation.
			if( min_exposure == 0 && max_exposure == 0 ) {
				// exposure not supported
				return;
			}
			
			Camera.Parameters parameters = camera.getParameters();
			
            parameters.setAutoExposureLock( false );
            
            // When the request lies beyond either limit, both values become that limit, so the
            // comparison below finds no change and nothing is sent.
            int current_exposure = parameters.getExposureCompensation();
            if( exposure < min_exposure ) {
				exposure = min_exposure;
				current_exposure = min_exposure;
			}
			if( exposure > max_exposure ) {
				exposure = max_exposure;
				current_exposure = max_exposure;
			}

			if( exposure != current_exposure ) {
				
				// Puts the bar where the listener's inverse mapping would put it; exposure -6 with
				// max 12 gives bar value 50.
				int pos = (int)(100*((float)-exposure / max_exposure));
				exposureSeekBar.setProcessValue(pos);
				parameters.setExposureCompensation(exposure);
	
				try {
					camera.setParameters(parameters);
				}
				catch(RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
