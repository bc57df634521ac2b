/*
 * Shows a swipeable gallery of image URI strings in a ViewPager and lets the user delete, re-edit,
 * inspect EXIF data for, or share the page being shown. onCreate binds the views, then initData
 * fills photoList from the launching Intent and builds the PhotoPagerAdapter, then wires the
 * clicks; initData must come after bindViews because it already changes view visibility and text.
 * Helper listener and popup classes are constructed with this activity, and the package-private
 * fields and methods are the ones those same-package helpers can reach. When launched with
 * source_activity 0, the list is shown reversed and handed back in its original order as the
 * "changed_photo_list" result.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.R;
import com.netease.loftercam.adapter.PhotoPagerAdapter;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.share.ShareManager;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.utils.RationalFormat;
import com.netease.loftercam.utils.TrackerHelper;
import com.netease.mobidroid.DATracker;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Photo preview Activity
 */

public class PhotoGalleryActivity extends Activity implements View.OnClickListener {
    ViewPager photoPager;

    LinearLayout bottomBar;

    TextView pageIndicator;

    RelativeLayout topBar;

    private LinearLayout exifLayout;

    private LinearLayout moreLayout;

    private LinearLayout editLayout;

    private LinearLayout deleteLayout;

    private LinearLayout backLayout;

    ImageView emptyImage;

    private ImageView returnButton;

    LinearLayout emptyHint;

    /**
     * Read from the "source_activity" extra. 0 means a list of just-taken photos that is shown
     * reversed and returned on exit. Any other value means the "archive_list" extra is shown in
     * the order given.
     */
    int sourceActivity;
    /**
     * Page index passed to showConfirmDialog when delete is tapped; it is kept apart from
     * currentIndex.
     */
    int currentPosition;
    /**
     * URI strings backing the pager; for source 0 its order is the reverse of the incoming list.
     */
    ArrayList<String> photoList;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Page opened first: 0 for a taken list, or the "current_index" extra for an archive list.
     */
    int currentIndex = 0;
    int screenHeight;
    /**
     * Size of the file last read by readExifInfo, in whole kilobytes.
     */
    int fileSizeKb;
    String imageResolution;

    /**
     * Held so onDestroy can dismiss it if it is still showing.
     */
    PhotoMenuPopup sharePopup;

    LinearLayout shareContainer;
    /**
     * Assigned in onResume, so shareImage and onActivityResult depend on onResume having run
     * first.
     */
    private ShareManager shareManager;
    String exposureTime;
    String focalLength;
    String isoSpeed;
    String aperture;
    /**
     * URI string that the edit button opens; it stays null when a taken list arrives empty.
     */
    String currentPath;

    /**
     * Handed to the pager adapter as the click listener for its pages.
     */
    private View.OnClickListener itemClickListener = new GalleryToggleClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        bindViews();
        initData();
        bindClickListeners();
        TrackerHelper.enableTracking(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on every resume rather than once in onCreate.
        shareManager = ShareManager.getInstance(PhotoGalleryActivity.this);
        DATracker.getInstance().resume();
        EventIds.onResume(this);
    }

    @Override
    protected void onPause() {
        DATracker.getInstance().close();
        EventIds.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Dismissing here keeps the popup window from outliving the activity.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * bind view widgets
     */
    private void bindViews() {

        photoPager = (ViewPager) findViewById(R.id.photo_pager);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        exifLayout = (LinearLayout) findViewById(R.id.exif_layout);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        returnButton = (ImageView) findViewById(R.id.return_button);
        emptyHint = (LinearLayout) findViewById(R.id.empty_hint);
    }

    /**
     * Set transparency of the background.
     *
     * @param alpha Transparency between 0(transparent) and 1(opaque)
     */
    void setBackgroundAlpha(float alpha) {
        // Alpha is set on the root view, so the whole gallery dims; 0.7 is used while a popup is
        // open.
        findViewById(R.id.gallery_root).setAlpha(alpha);
    }

    /**
     * Show dialog to confirm deletion.
     *
     * @param currentPageIndex Index of the photo to delete
     */
    private void showConfirmDialog(final int currentPageIndex) {

        View deleteView = LayoutInflater.from(PhotoGalleryActivity.this).inflate(R.layout.view_delete_confirm, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogTransparentStyle).create();
        dialog.setView(deleteView, 0, 0, 0, 0);
        dialog.show();

        TextView backButton = (TextView) deleteView.findViewById(R.id.back_button);
        TextView confirmButton = (TextView) deleteView.findViewById(R.id.delete_confirm_button);
        backButton.setOnClickListener(new GalleryDialogDismissListener(this, dialog));
        // The confirm listener gets both the page index and the dialog, while the back listener
        // gets only the dialog so it can close it.
        confirmButton.setOnClickListener(new PhotoDeleteClickListener(this, currentPageIndex, dialog));
    }

    /**
     * Share image.
     *
     * @param targetType Share target type
     * @param imageUri   URI for the image
     */
    void shareImage(int targetType, Uri imageUri) {
        EventIds.logEvent(this, EventIds.CODE_1003);
        String path;
        String location = null;

        // A null URI does nothing at all, not even the share-channel event.
        if (imageUri != null) {
            if (Build.VERSION.SDK_INT < 19) {
                // Both branches resolve the path the same way; the path is used only by targets 0
                // to 6 other than 3.
                path = ImageUtils.getRealPathFromUri(this, imageUri);
            } else {
                path = ImageUtils.getRealPathFromUri(this, imageUri);
            }

            // Target 3 sends the URI straight to a fixed activity of another app.
            // getApplicationInfo throws NameNotFoundException when that package is absent, which
            // leads to the install prompt instead of startActivity.
            if (targetType == 3) {
                location = "LOFTER";
                try {
                    getPackageManager().getApplicationInfo(getString(R.string.lofter_package_name), PackageManager.GET_UNINSTALLED_PACKAGES);
                    DATracker.getInstance().trackEvent("作品集分享到LOFTER");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getResources().getString(R.string.lofter_package_name), getResources().getString(R.string.share_activity_name)));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.putExtra("LOFTCam", "LOFTCam");
                    startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    showNotInstalledDialog();
                }
            }

            // share to more App
            if (targetType == 7) {
                location = "更多";
                DATracker.getInstance().trackEvent("作品集分享到更多");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(intent);
            }

            // share to other 6 targets
            if (targetType >= 0 && targetType <= 6 && targetType != 3) {
                switch (targetType) {
                    case 0:
                        location = "朋友圈";
                        shareManager.shareImage(path, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 1:
                        location = "微信好友";
                        shareManager.shareImage(path, SHARE_MEDIA.WEIXIN);
                        break;
                    case 2:
                        location = "微博";
                        shareManager.shareImage(path, SHARE_MEDIA.SINA);
                        break;
                    case 4:
                        location = "QQ好友";
                        shareManager.shareImage(path, SHARE_MEDIA.QQ);
                        break;
                    case 5:
                        location = "易信";
                        shareManager.shareImage(path, SHARE_MEDIA.YIXIN);
                        break;
                    case 6:
                        location = "易信朋友圈";
                        shareManager.shareImage(path, SHARE_MEDIA.YIXIN_CIRCLE);
                        break;
                }
            }

            // location stays null for a target outside 0 to 7, and the event is logged with it
            // anyway. For target 3 it is already set even when the app is missing.
            EventIds.trackEventWithParam(this, EventIds.CODE_1004, "分享渠道", location);
        }
    }

    /**
     * Initialize share items of the share popup.
     *
     * @param layoutInflater Used to inflate item views
     */
    void initShareItems(LayoutInflater layoutInflater) {
        // Index i of these parallel arrays becomes the target type given to
        // PhotoShareClickListener, so their order must match the cases in shareImage. The loop
        // runs over shareIcon.length, so shareText needs at least as many entries, and
        // shareContainer must already be non-null.
        final int[] shareText = new int[]{R.string.moments, R.string.wechat, R.string.weibo, R.string.lofter, R.string.qq,
                R.string.netease_emain, R.string.netease_emain_circle, R.string.more};
        final int[] shareIcon = new int[]{R.drawable.icon_share_moments, R.drawable.icon_share_wechat, R.drawable.icon_share_weibo,
                R.drawable.logo_lofter_gray, R.drawable.icon_share_qq, R.drawable.icon_share_netease_emain,
                R.drawable.icon_share_netease_emain_circle, R.drawable.black_more};

        for (int i = 0; i < shareIcon.length; i++) {
            // Inflated with no parent; addView below is what places each item in the container.
            RelativeLayout shareItem = (RelativeLayout) layoutInflater.inflate(R.layout.item_photo_share, null);
            TextView shareText_item = (TextView) shareItem.findViewById(R.id.share_text);
            shareText_item.setText(shareText[i]);
            ImageView shareIcon_item = (ImageView) shareItem.findViewById(R.id.share_icon);
            shareIcon_item.setImageResource(shareIcon[i]);
            shareItem.setOnClickListener(new PhotoShareClickListener(this, i));
            shareContainer.addView(shareItem);
        }
    }

    /**
     * Set on dismiss listener for share popup
     *
     * @param popupWindow Share popup
     */
    private void setPopupDismissListener(PopupWindow popupWindow) {

        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Resolves the URI string to a file path and fills the resolution, size, aperture, exposure,
     * focal length and ISO fields. A null URI or unresolved path leaves the values from the
     * previous call untouched. An IOException from the ExifInterface constructor does the same,
     * because it is thrown before any field is assigned.
     */
    void readExifInfo(String uri) {

        String path = null;
        if (uri != null) {
            if (Build.VERSION.SDK_INT < 19) {
                path = ImageUtils.getRealPathFromUri(getApplicationContext(), Uri.parse(uri));
            } else {
                path = ImageUtils.getRealPathFromUri(this, Uri.parse(uri));
            }
            if (path != null) {
                try {
                    ExifInterface exifInterface = new ExifInterface(path);
                    // Missing width or length tags concatenate as the text "null", giving
                    // "null*null". A 4000 by 3000 image gives "4000*3000".
                    imageResolution = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + "*" + exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                    // Integer division truncates: 1,536,500 bytes gives 1500.
                    fileSizeKb = (int) (new File(path).length() / 1024);
                    aperture = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                    if (aperture != null) {
                        // If a minus sign appears anywhere, the first character of a fresh read of
                        // the tag is dropped, so "-2.2" becomes "2.2".
                        if (aperture.contains("-")) {
                            aperture = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER).substring(1);
                        }
                    }
                    exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                    if (exposureTime != null) {
                        // Formatting is left to RationalFormat; tags that are absent stay null.
                        exposureTime = RationalFormat.toRationalString(exposureTime);
                    }
                    focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
                    if (focalLength != null) {
                        focalLength = RationalFormat.toDecimalString(focalLength);
                    }

                    // ISO is kept as the raw tag text.
                    isoSpeed = exifInterface.getAttribute(ExifInterface.TAG_ISO);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to ShareManager, and super is not called.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // For a taken list, photoList is reversed back to the caller's order and set as the result
        // before finishing: shown [c, b, a] returns [a, b, c]. super.onBackPressed runs afterwards
        // in every case.
        if (sourceActivity == 0) {
            ArrayList<String> fixedList = new ArrayList<>();
            for (int i = photoList.size() - 1; i >= 0; i--) {
                fixedList.add(photoList.get(i));
            }
            Intent intent = new Intent();
            intent.putExtra("changed_photo_list", fixedList);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                // Same as onBackPressed: only a taken list is returned as a result, but the
                // activity finishes either way.
                if (sourceActivity == 0) {
                    ArrayList<String> fixedList = new ArrayList<>();
                    for (int i = photoList.size() - 1; i >= 0; i--) {
                        fixedList.add(photoList.get(i));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("changed_photo_list", fixedList);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.edit_layout:
                DATracker.getInstance().trackEvent("再次编辑的次数");
                EventIds.logEvent(this, EventIds.CODE_6002);

                // Nothing opens when there is no current photo. A gallery opened from the archive
                // closes after launching the editor, while one showing a taken list stays beneath
                // it.
                if (currentPath != null) {
                    openEditor(currentPath, ImageUtils.getFileNameFromUri(PhotoGalleryActivity.this, Uri.parse(currentPath)));
                    if (sourceActivity == 1) {
                        finish();
                    }
                }

                break;
            case R.id.return_button:
                // Unlike back_layout, this always returns the reversed-back list; initData hides
                // this button when sourceActivity is not 0.
                Intent intent = new Intent();
                ArrayList<String> fixedList = new ArrayList<>();
                for (int i = photoList.size() - 1; i >= 0; i--) {
                    fixedList.add(photoList.get(i));
                }
                intent.putExtra("changed_photo_list", fixedList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.empty_image:
                // The empty-state image leads to MainActivity and closes the gallery.
                Intent mainIntent = new Intent(PhotoGalleryActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
                break;
            case R.id.exif_layout:
                EventIds.logEvent(this, EventIds.CODE_6003);
                DATracker.getInstance().trackEvent("查看EXIF的次数");
                // Each tap builds a new popup, gives it the shared dismiss listener, shows it at
                // the bottom and then dims the background.
                PhotoInfoPopup popupWindow = new PhotoInfoPopup(this, this);

                setPopupDismissListener(popupWindow);
                popupWindow.showAtLocation((View) findViewById(R.id.gallery_root), Gravity.BOTTOM, 0, 0);
                setBackgroundAlpha(0.7f);
                break;

            case R.id.more_layout:
                // The new popup replaces sharePopup, so onDestroy dismisses only the most recent
                // one.
                sharePopup = new PhotoMenuPopup(this, this);
                setPopupDismissListener(sharePopup);
                sharePopup.showAtLocation((View) findViewById(R.id.gallery_root), Gravity.BOTTOM, 0, 0);
                setBackgroundAlpha(0.7f);
                break;

            case R.id.delete_layout:

                DATracker.getInstance().trackEvent("用户删除照片");
                EventIds.logEvent(PhotoGalleryActivity.this, EventIds.CODE_6004);

                // Deletion uses currentPosition, not currentIndex.
                showConfirmDialog(currentPosition);
                break;
        }
    }

    /**
     * Jump to image renderer to edit the image again.
     */
    private void openEditor(String imgUri, String imageName) {

        // "edited" marks this as a re-edit; "imgUri" and "fileName" carry the page's URI string
        // and the name derived from it.
        Intent intent = new Intent(PhotoGalleryActivity.this, ImageRenderActivity.class);
        intent.putExtra("edited", true);
        intent.putExtra("imgUri", imgUri);
        intent.putExtra("fileName", imageName);
        startActivity(intent);
    }

    /**
     * Initialize activity data
     */
    private void initData() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        // Starts empty so the empty-list branch still gives the adapter a non-null list.
        photoList = new ArrayList<>();

        // A missing extra counts as 1, which takes the archive branch.
        sourceActivity = getIntent().getIntExtra("source_activity", 1);

        if (sourceActivity == 0) {
            ArrayList<String> takenPhotoList = getIntent().getStringArrayListExtra("photo_taken_list");
            // The top bar is made visible only for source 0.
            topBar.setVisibility(View.VISIBLE);

            // An empty taken list hides the pager and indicator, shows the empty image and hint,
            // removes the bottom bar and leaves currentPath null.
            if (takenPhotoList.size() < 1) {
                emptyImage.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.INVISIBLE);
                photoPager.setVisibility(View.INVISIBLE);
                emptyHint.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);

            } else {
                //reverse photo list
                for (int i = takenPhotoList.size() - 1; i >= 0; i--) {
                    // Index 0 becomes the last element of the incoming list; onBackPressed and the
                    // return button undo this.
                    photoList.add(takenPhotoList.get(i));
                }
                // The indicator is 1-based, for example "1 / 3" for three photos.
                pageIndicator.setText("1 / " + Integer.toString(photoList.size()));
                currentIndex = 0;
                emptyImage.setVisibility(View.INVISIBLE);
                pageIndicator.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.INVISIBLE);
                currentPath = photoList.get(currentIndex);

            }

        } else {
            returnButton.setVisibility(View.INVISIBLE);
            currentIndex = getIntent().getIntExtra("current_index", 0);
            // The extra's list replaces the empty one, and get is called on it at once, so
            // current_index must fall inside it.
            photoList = getIntent().getStringArrayListExtra("archive_list");
            currentPath = photoList.get(currentIndex);
            // For current_index 2 among ten photos this reads "3 / 10".
            pageIndicator.setText(currentIndex + 1 + " / " + Integer.toString(photoList.size()));
            emptyImage.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        }

        pagerAdapter = new PhotoPagerAdapter(this, photoList, itemClickListener);

        pagerAdapter.setPageListener(new GalleryPageListener(this));
        photoPager.setAdapter(pagerAdapter);

        photoPager.setCurrentItem(currentIndex);
        // Keeps up to five pages on each side of the current one alive.
        photoPager.setOffscreenPageLimit(5);
    }

    /**
     * Bind click listeners to widgets.
     */
    private void bindClickListeners() {

        backLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        exifLayout.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        emptyImage.setOnClickListener(this);
    }

    /**
     * Show dialog asking to install lofter.
     */
    private void showNotInstalledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.install_lofter);
        // The positive button goes through OpenLinkClickListener, and the negative one through
        // AlertDialogDismissListener.
        builder.setPositiveButton(R.string.install, new OpenLinkClickListener(this));
        builder.setNegativeButton(R.string.cancel, new AlertDialogDismissListener(this));
        builder.create().show();
    }

}
