/*
 * Shows the application's archived images in a GridView and lets the user edit, share or delete
 * them. A tap on a thumbnail opens it in ImageRenderActivity. A long press marks it in shareIdx,
 * dims the screen and slides up a share panel borrowed from the host activity. That panel sends
 * the image through the WeChat, Weibo or Yixin SDKs, to the app named by
 * R.string.lofter_package_name, or through a generic ACTION_SEND intent, or deletes it. The touch,
 * click and long-click listeners coordinate through idxTouch, so only a press that stays on one
 * cell takes effect. The application reports archive changes through refreshHandler, and a
 * first-visit guide overlay is hidden once the user dismisses it.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loftercam.utils.ImageUtil;
import com.netease.mobidroid.DATracker;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The root view is inflated once and cached in fragmentView, so the adapter and all listeners are
 * attached only on the first onCreateView.
 */
public class ArchiveSelectFragment extends BaseFragment {
	ImageAdapter imageAdapter;

	LOFTERCamApplication appData;
	private LinearLayout shareList;
	RelativeLayout shareView;
	private TextView shareCancelBtn;
	private TextView archiveDelete;
	/**
	 * Adapter position of the last long-pressed image, -1 until the first long press; the share
	 * items and the delete dialog read it to pick the image.
	 */
	int shareIdx = -1;
	View fragmentView;
	GridView listView;

	private IWeiboShareAPI wbShareAPI = null;

	ImageView disableView;
	private ProgressDialog mProgressDialog;

	/**
	 * Position pressed by the current gesture, or -1 when no press is active or a move cancelled
	 * it; click and long-click act only when it equals their own position.
	 */
	int idxTouch = -1;
	/**
	 * A third of the screen width in pixels, used by offPoint to measure finger movement; a 1080
	 * px wide screen gives 360.
	 */
	int viewWidth;

	/**
	 * pt1 is where the finger went down and pt2 its latest position during a move.
	 */
	PointF pt1, pt2;
	private SharedPreferences mPreferences;
	SharedPreferences.Editor mEditor;
	private Context mContext;
	RelativeLayout mGuideLayout;
	ImageView mGuideImage;

	/**
	 * Handed to the application through setArchiveHandler; message 1 means the archive list
	 * changed, so the grid is shown again if the empty placeholder was up, and the adapter
	 * redraws.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// archive list changed
			case 1:
				if (fragmentView.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
					fragmentView.findViewById(R.id.empty_view).setVisibility(View.INVISIBLE);
				}
				imageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set once the guide has been dismissed here, by a tap or because the preference says it was
	 * already seen; onDestroyView checks it.
	 */
	boolean guideFlag = false;

	/**
	 * The preference defaults to true, so a fresh install keeps the guide visible; once it is
	 * false the guide is hidden straight away and the false value is written again.
	 */
	private void setGuide() {
		if (mPreferences != null) {
			// 第一次执行
			if (mGuideLayout != null && mGuideImage != null) {
				boolean isFirstRun = mPreferences.getBoolean("loft_guide_archive", true);
				if (!isFirstRun) {
					guideFlag = true;
					mGuideImage.setVisibility(View.GONE);
					mGuideLayout.setVisibility(View.GONE);
					mEditor.putBoolean("loft_guide_archive", false);
					mEditor.commit();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DATracker.getInstance().trackEvent("查看归档页面");
		appData = (LOFTERCamApplication) this.getActivity().getApplication();
		mContext = inflater.getContext();
		// Later calls return the cached view after onDestroyView has detached it, and only the
		// empty-state check below runs again.
		if (fragmentView == null) {

			fragmentView = inflater.inflate(R.layout.archive_select,
					container, false);
			listView = (GridView) fragmentView
					.findViewById(R.id.archive_gridview);
			imageAdapter = new ImageAdapter(appData.GetArchiveUriList());
			appData.setArchiveHandler(refreshHandler);
			listView.setAdapter(imageAdapter);

			// The share panel and the dimming overlay live in the activity's layout, not in this
			// fragment's, so they are found through getActivity.
			shareView = (RelativeLayout) getActivity().findViewById(
					R.id.share_view);

			shareList = (LinearLayout) shareView
					.findViewById(R.id.share_to_list);
			disableView = (ImageView) this.getActivity().findViewById(
					R.id.disable_area);

			disableView.setImageResource(R.drawable.trans_white);
			// 77 of 255 makes the overlay about 30% opaque.
			disableView.setAlpha(77);
			disableView.setVisibility(View.INVISIBLE);
			shareCancelBtn = (TextView) shareView.findViewById(R.id.share_cancel);
			// Cancel hides the overlay, slides the panel away and clears the selection frame;
			// getChildAt wants a child index, so shareIdx 10 with first visible position 6 reads
			// child 4.
			shareCancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					disableView.setVisibility(View.INVISIBLE);
					ImageUtil.getInstance().viewScrollUD(null, shareView);
					if (shareIdx >= 0) {
						final View shot = listView.getChildAt(shareIdx
								- listView.getFirstVisiblePosition());
						((ImageView) shot.findViewById(R.id.selectFrame))
								.setVisibility(View.INVISIBLE);
						idxTouch = -1;
					}
				}
			});

			archiveDelete = (TextView) shareView
					.findViewById(R.id.share_archive_delete);
			archiveDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showDeleteDialog();
				}
			});

			// Tapping the dimmed area behaves exactly like Cancel.
			disableView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					disableView.setVisibility(View.INVISIBLE);
					ImageUtil.getInstance().viewScrollUD(null, shareView);
					if (shareIdx >= 0) {
						final View shot = listView.getChildAt(shareIdx
								- listView.getFirstVisiblePosition());
						((ImageView) shot.findViewById(R.id.selectFrame))
								.setVisibility(View.INVISIBLE);
						idxTouch = -1;

					}
				}
			});

			this.addViewToShareList(inflater);

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Divide before storing so every distance in offPoint is measured in thirds of the
			// screen width.
			viewWidth = dm.widthPixels / 3;

			mPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			if (mPreferences != null) {
				mEditor = mPreferences.edit();
			}

			mGuideLayout = (RelativeLayout) fragmentView
					.findViewById(R.id.guider_container);

			mGuideImage = (ImageView) fragmentView
					.findViewById(R.id.guide_archive);

			mGuideLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideFlag = true;
					mGuideImage.setVisibility(View.GONE);
					mGuideLayout.setVisibility(View.GONE);
					mEditor.putBoolean("loft_guide_archive", false);
					mEditor.commit();
				}
			});

			mGuideImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideFlag = true;
					mGuideImage.setVisibility(View.GONE);
					mGuideLayout.setVisibility(View.GONE);
					mEditor.putBoolean("loft_guide_archive", false);
					mEditor.commit();
				}
			});

			setGuide();

		}
		// Checked on every call, since the list may have emptied while the view was detached.
		if (appData.GetArchiveUriList().size() < 1) {
			listView.setVisibility(View.INVISIBLE);
			fragmentView.findViewById(R.id.empty_view).setVisibility(
					View.VISIBLE);
		}
		return fragmentView;
	}

	private void addViewToShareList(LayoutInflater inflater) {
		// The label and icon arrays are parallel, and the loop index becomes the shareToIdx handed
		// to sharePicture, so their order must match the cases there.
		int[] shareToIdxSrs = {
				R.string.share_to_weixin, R.string.share_to_friend,
				R.string.share_to_weibo, R.string.share_to_lofter,
				R.string.share_to_yixin_friend,
				R.string.share_to_yixin_moments, R.string.share_to_other };
		int[] shareToLayoutSrs = {
				R.drawable.share_logo_weixin, R.drawable.share_logo_moment,
				R.drawable.share_logo_sina, R.drawable.share_logo_lofter,
				R.drawable.share_logo_yixin_pengyou,
				R.drawable.share_logo_yixin_moments, R.drawable.share_logo_other, };

		// The bound of 7 equals the length of both arrays.
		for (int i = 0; i < 7; i++) {
			final int shareToIdx = i;
			RelativeLayout whichTo = (RelativeLayout) inflater.inflate(
					R.layout.share_to_table_list_item, null);
			TextView shareToText = (TextView) whichTo
					.findViewById(R.id.which_to);
			shareToText.setText(shareToIdxSrs[i]);
			ImageView shareToIcon = (ImageView) whichTo
					.findViewById(R.id.which_to_icon);
			shareToIcon.setImageResource(shareToLayoutSrs[i]);
			whichTo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The URI is read when the item is clicked, using whatever shareIdx the last
					// long press stored.
					Uri imgUri = Uri
							.parse((String) appData.GetArchiveUriList().get(
									shareIdx));
					sharePicture(shareToIdx, imgUri);
				}
			});
			shareList.addView(whichTo);
		}

	}

	/**
	 * Index 3 launches the app named by the lofter string resources, and 6 sends a plain
	 * ACTION_SEND. Indexes 0, 1, 2, 4 and 5 decode the image, cap it at 960 px and pass it to an
	 * SDK. Any other index does nothing.
	 */
	final void sharePicture(int shareToIdx, Uri imgUri) {
		if (imgUri == null)
			return;
		if (shareToIdx == 3) {
			try {
				// getApplicationInfo throws NameNotFoundException when the package is absent,
				// which switches to the download dialog instead of the explicit intent.
				getActivity().getPackageManager().getApplicationInfo(
						getString(R.string.lofter_package_name),
						PackageManager.GET_UNINSTALLED_PACKAGES);
				DATracker.getInstance().trackEvent("分享到LOFTER");
				Intent intent = new Intent();
				ComponentName comp = new ComponentName(getResources()
						.getString(R.string.lofter_package_name), getResources()
						.getString(R.string.lofter_share_activity_name));
				intent.setComponent(comp);
				intent.setAction("android.intent.action.SEND");
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, imgUri);
				intent.putExtra("LOFTCam", "LOFTCam");
				startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {

				showLofterDownloadDialog();
			}
		}
		if (shareToIdx == 6) {
			DATracker.getInstance().trackEvent("分享到更多");

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, imgUri);
			startActivity(intent);
		}
		if (shareToIdx <= 5 && shareToIdx >= 0 && shareToIdx != 3) {
			Log.i("WEILI", "SHARETO BEGIN!!");
			Bitmap scaledBitmap = null;
			try {
				// If decoding fails the exception is only printed and scaledBitmap stays null, so
				// the null check below skips sending.
				Bitmap shareBitmap = MediaStore.Images.Media.getBitmap(getActivity()
						.getContentResolver(), imgUri);
				// images not larger than 960px are shared as they are
				scaledBitmap = shareBitmap;
				float ratio;
				// The longer side is capped at 960px with the aspect ratio kept; 3264x2448 gives
				// ratio 0.294 and 960x720; a square image takes the first branch.
				if (shareBitmap.getWidth() > 960 && shareBitmap.getWidth() >= shareBitmap.getHeight()) {
					ratio =  ((float) 960 / shareBitmap.getWidth());
					int width = (int) (shareBitmap.getWidth() * ratio);
					int height = (int) (shareBitmap.getHeight() * ratio);
					scaledBitmap = Bitmap.createScaledBitmap(shareBitmap, width, height, false);
					// createScaledBitmap can hand back the source when the size is unchanged, so
					// the original is recycled only when a new bitmap was made.
					if(scaledBitmap != shareBitmap) {
						shareBitmap.recycle();
						shareBitmap = null;
						System.gc();
					}
				} else if (shareBitmap.getHeight() > shareBitmap.getWidth() && shareBitmap.getHeight() > 960) {
					ratio =  ((float) 960 / shareBitmap.getHeight());
					int width = (int) (shareBitmap.getWidth() * ratio);
					int height = (int) (shareBitmap.getHeight() * ratio);
					scaledBitmap = Bitmap.createScaledBitmap(shareBitmap, width, height, false);
					if(scaledBitmap != shareBitmap) {
						shareBitmap.recycle();
						shareBitmap = null;
						System.gc();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (scaledBitmap != null) {
				Log.i("WEILI", "SAVEFINISH,SHARETO SECOND!!");
				switch (shareToIdx) {
				case 0:
				case 1: {
					IWXAPI api = WXAPIFactory.createWXAPI(
							this.getActivity(),
							"YOUR_WECHAT_APP_ID", true);
					api.registerApp("YOUR_WECHAT_APP_ID");
					WXImageObject imgObj = new WXImageObject(
							scaledBitmap);
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					// Integer division runs before the double conversion; a 960x720 image gives 4
					// and 6, so scale 6 and a 160x120 thumbnail.
					double scale_y = scaledBitmap.getHeight() / 150;
					double scale_x = scaledBitmap.getWidth() / 150;
					double scale = scale_y > scale_x ? scale_y : scale_x;
					Bitmap thumbBmp = Bitmap.createScaledBitmap(scaledBitmap,
							(int) (scaledBitmap.getWidth() / scale),
							(int) (scaledBitmap.getHeight() / scale), true);
					msg.setThumbImage(thumbBmp);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds serves as the request's transaction string.
					req.transaction = String.valueOf(System
							.currentTimeMillis());
					req.message = msg;
					// Index 1 goes to a chat session and index 0 to the timeline scene.
					if (shareToIdx == 1) {
						DATracker.getInstance().trackEvent("分享给微信好友");
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else if (shareToIdx == 0) {
						DATracker.getInstance().trackEvent("分享到微信朋友圈");
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}

					api.sendReq(req);
				}
					break;
				// The Weibo request carries the scaled image plus a text object taken from
				// R.string.weibo_watermark.
				case 2: {
					wbShareAPI = WeiboShareSDK.createWeiboAPI(
							this.getActivity(), "YOUR_WEIBO_APP_KEY");
					wbShareAPI.registerApp();
					DATracker.getInstance().trackEvent("分享到微博");
					WeiboMultiMessage msg = new WeiboMultiMessage();
					ImageObject imgObj = new ImageObject();
					imgObj.setImageObject(scaledBitmap);
					msg.mediaObject = imgObj;
					TextObject textObj = new TextObject();
					textObj.text = getString(R.string.weibo_watermark);
					msg.textObject = textObj;
					SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
					req.transaction = String.valueOf(System
							.currentTimeMillis());
					req.multiMessage = msg;
					wbShareAPI.sendRequest(req);
				}
					break;
				case 4:
				case 5: {
					IYXAPI api = YXAPIFactory.createYXAPI(this.getActivity(),
							"YOUR_YIXIN_APP_ID");
					api.registerApp();

					YXImageMessageData imgObj = new YXImageMessageData(
							scaledBitmap);
					YXMessage msg = new YXMessage();
					msg.messageData = imgObj;
					// Same thumbnail sizing as the WeChat branch, but without filtering, and the
					// result is sent as bytes rather than a bitmap.
					double scale_y = scaledBitmap.getHeight() / 150;
					double scale_x = scaledBitmap.getWidth() / 150;
					double scale = scale_y > scale_x ? scale_y : scale_x;
					// 设置缩略图。
					Bitmap thumbBmp = Bitmap.createScaledBitmap(scaledBitmap,
							(int) (scaledBitmap.getWidth() / scale),
							(int) (scaledBitmap.getHeight() / scale), false);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 is ignored by the encoder.
					thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
					msg.thumbData = baos.toByteArray();

					SendMessageToYX.Req req = new SendMessageToYX.Req();
					req.transaction = String.valueOf(System
							.currentTimeMillis());
					req.message = msg;
					if (shareToIdx == 4) {
						DATracker.getInstance().trackEvent("分享给易信好友");
						// Index 4 uses scene 0 and index 5 uses scene 1.
						req.scene = 0;
					} else if (shareToIdx == 5) {
						DATracker.getInstance().trackEvent("分享到易信朋友圈");
						req.scene = 1;
					}

					api.sendRequest(req);
				}
					break;
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A guide that was never tapped is still marked as seen when the view goes away, so it
		// appears on at most one visit.
		if (!guideFlag) {
			if (mPreferences != null) {
					mGuideImage.setVisibility(View.GONE);
					mGuideLayout.setVisibility(View.GONE);
					mEditor.putBoolean("loft_guide_archive", false);
					mEditor.commit();
				}
			}
		
		// Detaching the cached fragmentView from its parent lets onCreateView return the same view
		// again later; a view still attached to a parent cannot be added to another. The parent's
		// other views stay.
		if (fragmentView != null) {
			ViewGroup par = (ViewGroup) fragmentView.getParent();
			par.removeView(fragmentView);
		}
		// The share panel belongs to the activity and would otherwise stay visible after this view
		// is gone.
		if (shareView != null)
			shareView.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The confirm button deletes the long-pressed image through the content resolver, along with
	 * any ".edit" file beside it. It also removes the entry from both archive lists and closes the
	 * panel. The cancel button behaves like the panel's Cancel.
	 */
	final void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.getActivity());
		builder.setMessage(R.string.archive_delete_warn);
		builder.setPositiveButton(R.string.archive_delete,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse((String) appData
								.GetArchiveUriList().get(shareIdx));
						String filePath = ImageUtil.getInstance()
								.getRealPathFromURI(getActivity(), uri);
						// The side file is the path cut at the first ".jpg" plus ".edit", so
						// /a/IMG_1.jpg maps to /a/IMG_1.edit.
						if (filePath.contains(".jpg")) {
							filePath = filePath.substring(0,
									filePath.indexOf(".jpg"));
							File file = new File(filePath + ".edit");
							if (file != null) {
								file.delete();
							}
						}
						getActivity().getContentResolver().delete(uri, null,
								null);
						// shareIdx is the adapter position chosen by the long press, so it indexes
						// the same list the grid shows, and the file name list beside it.
						appData.GetArchiveUriList().remove(shareIdx);
						appData.GetArchiveFileList().remove(shareIdx);
						imageAdapter.notifyDataSetChanged();
						dialog.dismiss();
						ImageUtil.getInstance()
								.viewScrollUD(null, shareView);
						disableView.setVisibility(View.INVISIBLE);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ImageUtil.getInstance()
								.viewScrollUD(null, shareView);
						disableView.setVisibility(View.INVISIBLE);
						if (shareIdx >= 0) {
							final View shot = listView.getChildAt(shareIdx
									- listView.getFirstVisiblePosition());
							((ImageView) shot.findViewById(R.id.selectFrame))
									.setVisibility(View.INVISIBLE);
							idxTouch = -1;
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The confirm button opens the URL in R.string.lofter_download_url with ACTION_VIEW; the other
	 * button only closes the dialog.
	 */
	private void showLofterDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.getActivity());
		builder.setMessage(R.string.lofter_download_confirm);
		builder.setPositiveButton(R.string.lofter_download_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW)
								.setData(Uri.parse(getString(R.string.lofter_download_url)));
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The grid position is shifted down by getFakeArchive before indexing both lists, so position
	 * 5 with a value of 1 reads entry 4; the extras carry that entry's URI and file name.
	 */
	final void startImageRenderActivity(int idx) {
		DATracker.getInstance().trackEvent("归档修图");
		Intent intent = new Intent(getActivity(), ImageRenderActivity.class);
		intent.putExtra("edited", true);
		intent.putExtra("imgUri", (String) appData.GetArchiveUriList().get(
				idx - appData.getFakeArchive()));
		intent.putExtra("fileName", (String) appData.GetArchiveFileList().get(
				idx - appData.getFakeArchive()));
		this.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.alpha_enter,
				android.R.anim.fade_out);
	}

	/**
	 * Each cell is backed by one string in the list given to the constructor; getItem returns null
	 * and the item id is simply the position.
	 */
	public class ImageAdapter extends BaseAdapter {

		private ArrayList pathList = new ArrayList();

		private LayoutInflater inflater;

		public ImageAdapter(ArrayList data) {
			pathList = data;
		}

		/**
		 * Both axes are divided by viewWidth, so an 18 px move on a 360 px viewWidth gives 0.05.
		 */
		final PointF offPoint(PointF pt1, PointF pt2) {
			float x = pt2.x - pt1.x;
			float y = pt2.y - pt1.y;
			return new PointF(x / viewWidth, y / viewWidth);
		}
		final float spacing(PointF pt) {
			return (float) Math.sqrt(pt.x * pt.x + pt.y * pt.y);
		}
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Listeners are attached only when a cell is first inflated, and they look up the position
		 * with getPositionForView when an event fires. That keeps them correct after the cell is
		 * recycled for another position. A recycled cell also has its selection frame hidden and
		 * idxTouch reset.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (convertView == null) {
				view = getActivity().getLayoutInflater()
						.inflate(R.layout.media_item, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.imageView);
				holder.selectFrame = (ImageView) view
						.findViewById(R.id.selectFrame);
				holder.selectFrame.setVisibility(View.INVISIBLE);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.progressBar);
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// A tap opens the editor only if the press began on this same cell and was
						// not cancelled by movement.
						if (idxTouch == listView
								.getPositionForView(view)) {
							appData.SetCurrentImageIdx(
									listView.getLastVisiblePosition());
							startImageRenderActivity(listView.getPositionForView(view));
							idxTouch = -1;

						}
					}
				});
				holder.imageView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								// The long press selects the cell for sharing under the same
								// idxTouch check; returning true consumes the event, so no click
								// follows.
								if (idxTouch == listView
										.getPositionForView(view)) {
									disableView.setVisibility(View.VISIBLE);
									ImageUtil
											.getInstance()
											.viewScrollUD(shareView, null);
									shareIdx = listView
											.getPositionForView(view);
									holder.selectFrame
											.setVisibility(View.VISIBLE);
									idxTouch = -1;
								}
								return true;
							}
						});
				holder.imageView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Returning false leaves the event to the view, so the click and
						// long-click listeners still fire after this bookkeeping.
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							pt1 = new PointF(event.getX(0), event.getY(0));
							// While another cell still holds the press, a second down is ignored,
							// so the first press keeps ownership of idxTouch.
							if (idxTouch >= 0
									&& idxTouch != listView.getPositionForView(view))
								break;
							idxTouch = listView.getPositionForView(view);
							// An alpha of 191 is 75% of 255, showing the cell as pressed.
							holder.imageView.setAlpha(191);
							break;
						case MotionEvent.ACTION_MOVE:
							pt2 = new PointF(event.getX(0), event.getY(0));
							float distOff = (float) spacing(offPoint(
									pt1, pt2));
							// With viewWidth 360, moving more than 18 px from the down point
							// cancels the press, so neither tap nor long press fires.
							if (distOff > 0.05f) {
								idxTouch = -1;
							}
							break;
						case MotionEvent.ACTION_UP:
							// Alpha is restored only if this cell owns the press or no press is
							// active.
							if (idxTouch >= 0
									&& idxTouch != listView.getPositionForView(view))
								break;
							holder.imageView.setAlpha(255);
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							holder.imageView.setAlpha(255);
							break;
						}
						return false;
					}
				});
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
				holder.selectFrame.setVisibility(View.INVISIBLE);
				idxTouch = -1;
			}

			// A failed load shows the progress bar in place of the image. A completed load reveals
			// the image and fades it in over 500 ms when its URI is not yet in displayedImages,
			// then records it there.
			imageLoader.displayImage((String)pathList.get(position), holder.imageView, selectOptions, new SimpleImageLoadingListener() {
				public List displayedImages = Collections.synchronizedList(new LinkedList());

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.imageView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.imageView.setVisibility(View.VISIBLE);
					if (loadedBitmap != null) {
						ImageView imageView = (ImageView) view;
						boolean isFirstDisplay = !displayedImages.contains(imageUri);
						if (isFirstDisplay) {
							FadeInBitmapDisplayer.animate(imageView, 500);
							displayedImages.add(imageUri);
						}
					}
				}
			});

			return view;
		}

		/**
		 * Caches the three child views of a cell; it is stored as the cell's tag and read back
		 * when the cell is recycled.
		 */
		class ViewHolder {
			ImageView imageView;
			ProgressBar progressBar;
			ImageView selectFrame;
		}
	}

	/**
	 * Supplies the Yixin SDK's base receiver with the same app id string that sharePicture
	 * registers.
	 */
	public static class YXBroadcastReceiver extends YXAPIBaseBroadcastReceiver {

		@Override
		protected String getAppId() {
			return "YOUR_YIXIN_APP_ID";
		}
	}
}
